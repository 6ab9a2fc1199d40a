import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 12: the right softkey on the title shows the farewell screen, which stops the sounds and
 * after two seconds ends the MIDlet through WRAPPER.terminate.
 */
public class ExitTest {

    @Test
    public void rightSoftkeyOnTheTitleSaysThanksAndCloses() throws Exception {
        WRAPPER m = Phone.behindLicence();
        m.gameScreen.newGame();
        m.display.setCurrent(m.gameLoop);
        Phone.settle();
        Phone.press(-7);
        assertSame(m.infoScreen, Phone.current());
        m.infoScreen.paint(Image.createImage(176, 208).getGraphics());
        assertFalse("the title tune stops", GameTest.playing(0));
        Thread.sleep(1000);
        assertSame("still saying thanks", m, MIDletBridge.getCurrentMIDlet());
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != m);
    }
}
