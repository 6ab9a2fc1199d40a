import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The title screen. Its first run makes the game screen, the info screen, the images and the
 * sound player; every run plays the title tune.
 */
public final class GameLoop extends FullCanvas implements Runnable {
    public Thread thread;
    private MainMidlet m;

    public GameLoop(MainMidlet m) {
        this.m = m;
    }

    public final void run() {
        if (m.gameScreen == null) {
            GameEngine.soundPlayer = new Sounds();
            m.gameScreen = new GameEngine(m);
            m.infoScreen = new MenuCanvas(m);
            try {
                BubbleSprite.bubbleImage = Image.createImage("/Bubbles.png");
                Explosion.loadImage();
            } catch (Exception ex) {
                System.out.println("image not found\n" + ex);
            }
        }
        try {
            GameEngine.soundPlayer.play(0, 255, 1, 1);
        } catch (Exception ex) {
        }
        repaint();
    }

    public final void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        if (m.logoImage != null) {
            g.drawImage(m.logoImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.drawString("Bubble Pop", width / 2, 20, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * The right softkey leaves through the farewell screen; any other key opens the main menu.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == -7) {
            m.infoScreen.setState(2);
            m.display.setCurrent(m.infoScreen);
        } else {
            m.display.setCurrent(m.mainOptions);
        }
    }
}
