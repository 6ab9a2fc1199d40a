/*
 * Puts a license check around the game's start and exit. The first startApp starts an async check,
 * and a later call to initialize builds the whole UI and session. terminate runs a blocking check
 * before the app may close, and notifyExit ends it. The static exiting flag blocks resumes while a
 * check is in progress.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/*
 * WRAPPER.java
 */
public class WRAPPER extends MainMidlet {

	private boolean started;

	/**
	 * Only a WRAPPER instance is checked; any other MIDlet is destroyed at once.
	 */
	public static void terminate(MIDlet app) {
		if (app instanceof WRAPPER) {
			exiting = true;
			LicenseChecker lc = new LicenseChecker(app);
			lc.setKey("YOUR_APP_KEY");
			lc.setOwner((WRAPPER)app);
			lc.verify();
		}
		else
			app.notifyDestroyed();
	}

	public final void notifyExit() {
		exiting = false;
		notifyDestroyed();
	}

	public void startApp() {
		// On later calls, such as a resume after pauseApp, the game restarts only if no check is
		// in progress.
		if (started) {
			if (!exiting)
			try {
				super.startApp();
			} catch (Exception e) {
			}
		} else {
			// Both flags are set so that later startApp calls do nothing until the check clears
			// exiting.
			exiting = started = true;
			LicenseChecker lc = new LicenseChecker(this);
			lc.setKey("YOUR_APP_KEY");
			lc.setOwner(this);
			lc.verifyAsync();
		}
	}

	/**
	 * Clears exiting, then fills every MainMidlet field that startApp and commandAction rely on.
	 */
	public final void initialize() {
		exiting = false;
		try {
			WRAPPER m = this;
			m.screenWidth = 176;
			m.screenHeight = 208;
			m.display = Display.getDisplay(m);
			m.exitCommand = new Command("Exit", Command.EXIT, 2);
			m.newCommand = new Command("New", Command.OK, 2);
			new Command("About", Command.OK, 2);
			m.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
			m.selectCommand = new Command("Select", Command.OK, 1);
			m.loginCommand = new Command("Login", Command.HELP, 1);
			m.backCommand = new Command("Cancel", Command.BACK, 1);
			m.gameLoop = new GameLoop(m);
			try {
				m.logoImage = Image.createImage("/CompanyLogo.png");
			} catch (IOException ex) {
				System.out.println("logo image not found\n" + ex);
			}
			m.mainOptions = new List("Options:", List.IMPLICIT, new String[] {
					"Enter", "Sound On/Off", "Instructions", "High Score", "Mobile Space"
				}, null);
			m.mainOptions.addCommand(m.selectCommand);
			m.mainOptions.addCommand(m.cancelCommand);
			m.mainOptions.setCommandListener(this);
			m.gameOptions = new List("Options:", List.IMPLICIT, new String[] {
					"New", "Sound On/Off", "Back"
				}, null);
			m.gameOptions.addCommand(m.selectCommand);
			m.gameOptions.addCommand(m.cancelCommand);
			m.gameOptions.setCommandListener(this);
			
			String gid = "";
			try
			{
				// If reading gid or uid throws, the session is made with uid set to "", and with
				// gid kept if it had already been read.
				gid = getAppProperty("gid");
				String uid = getAppProperty("uid");
				
				session = new ScoreData(gid, uid);
			}
			catch (Exception ex)
			{
				session = new ScoreData(gid, "");
			}
			// Failures fetching subId and hash or syncing are ignored, so the game still starts
			// offline.
			try
			{
				subId = ScoreData.fetchSubId();
				hash = ScoreData.fetchHash();

				ScoreData.sync();
			}
			catch (Exception ex)
			{
			}
		} catch (Exception e) {
			throw new Error(e.toString());
		}
		try {
			// started is already true and exiting was just cleared, so this goes straight to
			// MainMidlet.startApp.
			startApp();
		} catch (Exception e) {
			throw new Error(e.getMessage());
		}
	}

	private static boolean exiting;
}
