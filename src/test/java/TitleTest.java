import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * Jobs 2, 3, 7, 8 and 11: the title screen, the main menu, the instructions, the high score and
 * Mobile Space, behind the licence.
 */
public class TitleTest {
    static WRAPPER m;

    @BeforeClass
    public static void start() throws Exception {
        m = Phone.behindLicence();
    }

    @Before
    public void toMainMenu() throws Exception {
        Phone.openMainMenu();
    }

    /** What the screen shows now, as the display would paint it. */
    static int[] screen(MenuCanvas canvas) {
        Image image = Image.createImage(176, 208);
        canvas.paint(image.getGraphics());
        int[] pixels = new int[176 * 208];
        image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
        return pixels;
    }

    @Test
    public void titleMakesTheGameAndPlaysItsTuneAndCancelReturnsToIt() throws Exception {
        assertNotNull(m.gameScreen);
        assertNotNull(m.logoImage);
        assertNotNull(BubbleSprite.bubbleImage);
        assertTrue(GameTest.playing(0));
        Phone.command(m.cancelCommand);
        assertSame(m.gameLoop, Phone.current());
    }

    @Test
    public void instructionsPageWithTheArrowsAndBackReturnsToTheTitle() throws Exception {
        Phone.select(m.mainOptions, 2);
        assertSame(m.infoScreen, Phone.current());
        int[] first = screen(m.infoScreen);
        Phone.press(m.infoScreen.getKeyCode(Canvas.DOWN));
        int[] second = screen(m.infoScreen);
        assertFalse("the next page", java.util.Arrays.equals(first, second));
        Phone.press(m.infoScreen.getKeyCode(Canvas.DOWN));
        assertArrayEquals("no page after the last", second, screen(m.infoScreen));
        Phone.press(m.infoScreen.getKeyCode(Canvas.UP));
        assertArrayEquals(first, screen(m.infoScreen));
        Phone.press(-7);
        assertSame(m.gameLoop, Phone.current());
    }

    @Test
    public void highScoreShowsTheSessionsScoresAndBackReturnsToTheTitle() throws Exception {
        MainMidlet.session.scores[0] = 0;
        MainMidlet.session.scores[1] = 0;
        Phone.select(m.mainOptions, 3);
        assertSame(m.infoScreen, Phone.current());
        int[] none = screen(m.infoScreen);
        MainMidlet.session.scores[0] = 8800;
        assertFalse("the top score is drawn", java.util.Arrays.equals(none, screen(m.infoScreen)));
        Phone.press(-7);
        assertSame(m.gameLoop, Phone.current());
    }

    @Test
    public void mobileSpaceAsksThePlatformForThePortalWithSubIdAndHash() throws Exception {
        final String[] asked = {null};
        Message.addListener((level, title, text, thrown) -> asked[0] = text);
        Phone.select(m.mainOptions, 4);
        Phone.waitFor(() -> asked[0] != null);
        assertTrue(asked[0], asked[0].endsWith("http://portal.example/Phone/index.asp?sub_id=1000001&hash="
                + Integer.toHexString("bubblepop1000001".hashCode())));
    }
}
