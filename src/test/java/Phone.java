import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs WRAPPER from the JAD's properties in MicroEmulator's headless launcher, in this
 * JVM, and plays it through the emulator's display as a player would.
 */
final class Phone {
    static WRAPPER midlet;

    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Starts WRAPPER with the JAD's properties, each "key: value" given replacing the JAD's line,
     * and waits for the licence refusal.
     */
    static WRAPPER start(String... properties) throws Exception {
        File jad = new File("target/test.jad");
        StringBuilder text = new StringBuilder();
        BufferedReader in = new BufferedReader(new FileReader("src/main/jad/BubblePop.jad"));
        for (String line; (line = in.readLine()) != null; ) {
            for (String p : properties)
                if (line.startsWith(p.substring(0, p.indexOf(':') + 1)))
                    line = p;
            text.append(line).append('\n');
        }
        in.close();
        FileWriter out = new FileWriter(jad);
        out.write(text.toString());
        out.close();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "WRAPPER", "--propertiesjad", jad.getPath()});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof WRAPPER);
        midlet = (WRAPPER) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> current() instanceof Form && "Licence".equals(current().getTitle()));
        return midlet;
    }

    /**
     * Starts behind the licence: lets the refusal come, then calls initialize() as a successful
     * check would, and waits for the title screen's first run.
     */
    static WRAPPER behindLicence(String... properties) throws Exception {
        start(properties);
        midlet.initialize();
        waitFor(() -> midlet.infoScreen != null && BubbleSprite.bubbleImage != null);
        return midlet;
    }

    static DisplayAccess access() {
        org.microemu.MIDletContext context = MIDletBridge.getMIDletContext(midlet);
        return context == null ? null : context.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        DisplayAccess access = access();
        return access == null ? null : access.getCurrent();
    }

    /** Presses and releases a key on the current screen. */
    static void press(int keyCode) throws Exception {
        access().keyPressed(keyCode);
        access().keyReleased(keyCode);
        settle();
    }

    /** The command labelled so on the current screen, as its softkey shows it. */
    static Command commandLabelled(String label) {
        java.util.Vector commands = access().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((org.microemu.device.ui.CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label))
                return c;
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    /** Fires a command of the current screen. */
    static void command(Command c) throws Exception {
        access().commandAction(c, current());
        settle();
    }

    /** From the title screen, as a player opens it, to the main menu by a key. */
    static void openMainMenu() throws Exception {
        midlet.display.setCurrent(midlet.gameLoop);
        settle();
        press(javax.microedition.lcdui.Canvas.KEY_NUM0);
        if (current() != midlet.mainOptions)
            throw new AssertionError("no main menu but " + current());
    }

    /** Picks an item of a menu and fires Select. */
    static void select(javax.microedition.lcdui.List menu, int index) throws Exception {
        menu.setSelectedIndex(index, true);
        command(midlet.selectCommand);
    }

    /**
     * Waits until the display has handled the events queued so far and the ones they queue in
     * turn (a new screen is shown in three steps).
     */
    static void settle() throws Exception {
        for (int round = 0; round < 3 && access() != null; round++) {
            final boolean[] done = {false};
            access().getDisplay().callSerially(() -> {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            });
            synchronized (done) {
                long end = System.currentTimeMillis() + 5000;
                while (!done[0] && System.currentTimeMillis() < end)
                    done.wait(100);
            }
        }
    }

    /** Waits for a form to be shown, and the moment more that a player takes to read it. */
    static Form form() throws Exception {
        waitFor(() -> current() instanceof Form);
        Thread.sleep(400);
        return (Form) current();
    }

    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
