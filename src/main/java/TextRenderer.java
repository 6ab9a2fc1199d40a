import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in the stored colour, in a small, medium or large system font for size 1, 2 or 3.
 */
public final class TextRenderer {
    private static int red;
    private static int green;
    private static int blue;

    public static void setColor(int r, int g, int b) {
        red = r;
        green = g;
        blue = b;
    }

    /**
     * The anchor is a horizontal one; the text hangs from y.
     */
    public static void drawText(Graphics graphics, String text, int x, int y, int size, int anchor) {
        int fontSize = Font.SIZE_SMALL;
        if (size == 2)
            fontSize = Font.SIZE_MEDIUM;
        else if (size == 3)
            fontSize = Font.SIZE_LARGE;
        graphics.setColor(red, green, blue);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
        graphics.drawString(text, x, y, anchor | Graphics.TOP);
    }
}
