/*
 * A three-frame explosion sprite that shares one image, which loadImage must load before any
 * sprite is built. Each update call advances the frame and returns 1 once the frame count reaches
 * 3, and 0 before that.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ExplosionSprite extends Sprite
{
    private static Image explosionImage;
    
    public ExplosionSprite() {
    }
    
    public ExplosionSprite(final int x, final int y, final int frame, final int delay, final int count) {
        super(ExplosionSprite.explosionImage, 0, 1, 1, 3, x, y, 0, 0, 10, 0, 0, 140, 190, 3);
    }
    
    public static void loadImage() throws IOException {
        ExplosionSprite.explosionImage = Image.createImage("/Explode.png");
    }
    
    @Override
    public final int update() {
        ++this.frame;
        if (this.frame >= 3) {
            return 1;
        }
        return 0;
    }
}
