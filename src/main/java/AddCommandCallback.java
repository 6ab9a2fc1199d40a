/*
 * Relays a result to its LicenseChecker: success adds the held command, failure passes the
 * exception to handleError, and cancel does nothing.
 */
import javax.microedition.lcdui.Command;

final class AddCommandCallback {
  private final LicenseChecker owner;
  private final Command command;
  
  public AddCommandCallback(LicenseChecker owner, Command command) {
    this.owner = owner;
    this.command = command;
  }
  
  public final void onSuccess() {
    owner.addCommand(command);
  }
  
  public final void onCancel() {
  }
  
  public final void onFailure(Exception e) {
    owner.handleError(e);
  }
}
