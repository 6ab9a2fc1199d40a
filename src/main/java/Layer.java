/*
 * Base layer; every operation does nothing unless overridden.
 */
public class Layer
{
	/**
	 * Every new layer starts hidden until visible is set true.
	 */
	public boolean visible = false;

	public void setBounds(int x, int y, int width, int height)
	{
	}

	public void setPosition(int x, int y)
	{
	}

	public void setTiles(byte[][] tileMap)
	{
	}
}
