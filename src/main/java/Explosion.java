import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Explosion extends Sprite
{
	private static Image explosionImage;

	public Explosion()
	{
	}

	public Explosion(int x, int y, int velX, int velY, int orientation)
	{
		// Call loadImage before constructing; otherwise the shared image passed to Sprite is
		// still null.
		super(explosionImage, 0, 1, 1, 3, x, y, 0, 0, 10, 0, 0, 140, 190, 3);
	}

	public static void loadImage() throws IOException
	{
		explosionImage = Image.createImage("/Explode.png");
	}

	/**
	 * Advances the animation; returns 1 once the explosion has finished.
	 */
	public final int update()
	{
		frame++;
		if (frame >= 3) return 1;
		return 0;
	}
}
