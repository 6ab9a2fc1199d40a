/*
 * Relays Callback events to a LicenseChecker: success adds the stored Command to it, errors are
 * passed to its handleError, and finish does nothing.
 */
import javax.microedition.lcdui.Command;

final class CommandCallback
  implements Callback
{
  private final LicenseChecker owner;
  private final Command command;

  public CommandCallback(LicenseChecker parent, Command cmd)
  {
    super();
    this.owner = parent;
    this.command = cmd;
  }

  public final void onSuccess()
  {
    this.owner.addCommand(this.command);
  }

  public final void onFinish()
  {
  }

  public final void onError(Exception ex)
  {
    this.owner.handleError(ex);
  }
}
