import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's sprites, kept in a SortedVector: the rising trio, the preview and the explosions.
 */
public final class SpriteManager implements ListOwner {
    SortedVector sprites = new SortedVector(this);

    public final void addSprite(Sprite sprite) {
        synchronized (sprites) {
            sprites.insertSorted(sprite);
        }
    }

    /**
     * Updates every sprite and drops those whose update() returns 1.
     */
    public final void updateSprites() {
        synchronized (sprites) {
            for (int i = sprites.size() - 1; i >= 0; i--) {
                if (((Sprite) sprites.elementAt(i)).update() == 1)
                    sprites.removeElementAt(i);
            }
        }
    }

    /**
     * Draws each sprite's current frame from its image strip.
     */
    public final void drawSprites(Graphics g) {
        synchronized (sprites) {
            for (int i = 0; i < sprites.size(); i++) {
                Sprite s = (Sprite) sprites.elementAt(i);
                drawFrame(g, s.image, s.frame, s.x, s.y, s.width, s.height);
            }
        }
    }

    /**
     * Draws frame number frame of a horizontal strip of width-wide frames at x, y.
     */
    public static void drawFrame(Graphics g, Image strip, int frame, int x, int y, int width, int height) {
        if (strip == null)
            return;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(x, y, width, height);
        g.drawImage(strip, x - frame * width, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void removeAllSprites() {
        synchronized (sprites) {
            sprites.removeAllElements();
        }
    }
}
