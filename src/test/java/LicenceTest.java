import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 1: the licence stand-in refuses, the game is not reached, and leaving ends the MIDlet.
 */
public class LicenceTest {

    @Test
    public void refusalKeepsTheGameOutAndItsExitClosesTheMidlet() throws Exception {
        WRAPPER m = Phone.start();
        Form refusal = (Form) Phone.current();

        m.startApp();
        Phone.settle();
        assertNull("no game without initialize()", m.gameLoop);
        assertSame(refusal, Phone.current());

        Phone.command(Phone.commandLabelled("Exit"));
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != m);
    }
}
