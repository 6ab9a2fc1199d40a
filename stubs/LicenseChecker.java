import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the licence library and its licence server, which no registry serves. It always
 * refuses: verifyAsync shows the refusal with a command that leaves through owner.notifyExit(),
 * and verify ends in owner.notifyExit() at once. No key, setting or start passes it.
 */
public class LicenseChecker implements CommandListener {
    private final MIDlet app;
    private WRAPPER owner;
    private final Form screen = new Form("Licence");
    private final Command exitCommand = new Command("Exit", Command.EXIT, 1);

    public LicenseChecker(MIDlet app) {
        this.app = app;
        screen.setCommandListener(this);
    }

    public void setKey(String key) {
    }

    public void setOwner(WRAPPER owner) {
        this.owner = owner;
    }

    public void verify() {
        owner.notifyExit();
    }

    public void verifyAsync() {
        new Thread(new Runnable() {
            public void run() {
                new CommandCallback(LicenseChecker.this, exitCommand).onError(new Exception("The licence was refused."));
            }
        }).start();
    }

    public void addCommand(Command command) {
        screen.addCommand(command);
    }

    public void handleError(Exception ex) {
        screen.append(ex.getMessage());
        addCommand(exitCommand);
        Display.getDisplay(app).setCurrent(screen);
    }

    public void commandAction(Command c, Displayable d) {
        owner.notifyExit();
    }
}
