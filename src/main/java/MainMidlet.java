/*
 * Runs the game's screens and routes every menu command among them. WRAPPER.initialize fills the
 * public fields, and only then can startApp run: it starts the gameLoop thread and shows it.
 * commandAction sends each command to the right screen or action. The choice depends on both the
 * command and the Displayable it came from, so the same Cancel or Select acts differently on the
 * main list and the in-game list. The sound player, the game mode and the session are read through
 * static fields that the whole program shares.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/*
 * MainMidlet.java
 *
 * Sets up midlet and game objects
 */
public class MainMidlet extends MIDlet
        implements CommandListener {

    /**
     * Command objects are matched by identity in commandAction, so these must be the same
     * instances that were added to the lists and screens.
     */
    public Command exitCommand;

    public Command newCommand;
    public Command cancelCommand;
    public Command selectCommand;
    public Command backCommand;
    public Command loginCommand;
    public Display display;
    public GameEngine gameScreen;
    public MenuCanvas infoScreen;
    public List mainOptions;
    public List gameOptions;
    public GameLoop gameLoop;
    public Image logoImage;

    /**
     * Static so login and score code anywhere can reach one shared ScoreData; initialize creates
     * it from the gid and uid app properties.
     */
    public static ScoreData session;
    public int screenWidth;
    public int screenHeight;
    /**
     * subId and hash stay null if ScoreData fails to fetch them, and are then joined as "null"
     * into the portal request.
     */
    public String subId;
    public String hash;

    /**
     * The MainMidlet constructor.
     */
    public MainMidlet() {
    }

    /**
     * Each call makes a new Thread for gameLoop, so a resume after a pause starts the loop again
     * rather than reusing a finished thread.
     */
    public void startApp() {
        gameLoop.thread = new Thread(gameLoop);
        gameLoop.thread.start();
        display.setCurrent(gameLoop);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // The timer may not exist yet if exit comes before a game is made; that exception is
        // ignored so shutdown still goes on.
        try { gameScreen.timer.cancel(); } catch (Exception ex) {}
        System.gc();
        // Exit goes through WRAPPER.terminate, which runs the license check before the app is
        // destroyed rather than calling notifyDestroyed directly.
        WRAPPER.terminate(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            try {
                // The return is skipped only if destroyApp throws, and then the method simply
                // falls to its end.
                destroyApp(false);
                return;
            } catch (MIDletStateChangeException e) {
            }
        }
        else if (c == newCommand) {

            gameScreen.newGame();
            return;
        } else if (c == cancelCommand) {
            // Cancel returns to where the list was opened from: the main list goes back to the
            // loop screen, the in-game list back to the game.
            if (d == mainOptions) {
                display.setCurrent(gameLoop);

                return;
            } else if (d == gameOptions) {
                display.setCurrent(gameScreen);

                return;
            }
        } else if (c == backCommand) {
            display.setCurrent(infoScreen);
        } else if (c == loginCommand) {
            // The password is read only in mode 2; in other modes session.password keeps its
            // earlier value.
            session.login = gameScreen.loginField.getString();
            if (GameEngine.mode == 2) {
                session.password = gameScreen.passwordField.getString();
            }
            // State 4 is set before the switch, so the info screen is already in that state when
            // it appears.
            infoScreen.setState(4);

            display.setCurrent(infoScreen);
        } else if (c == selectCommand) {
            if (d == mainOptions) {
                // The indexes follow the item order built in WRAPPER.initialize: 0 Enter, 1 Sound,
                // 2 Instructions, 3 High Score, and any other index is the last item, which opens
                // the portal.
                if (mainOptions.getSelectedIndex() == 0) {
                    gameScreen.newGame();

                    display.setCurrent(gameScreen);
                } else if (mainOptions.getSelectedIndex() == 1) {
                    // toggle sound
                    try {
                        // The toggle starts a paused player again from position 0. Any exception,
                        // such as a missing player, is swallowed so the menu still returns to its
                        // screen.
                        if (GameEngine.soundPlayer.paused) {
                            GameEngine.soundPlayer.setPosition(0, 0);
                            GameEngine.soundPlayer.paused = false;
                        } else {
                            if (!GameEngine.soundPlayer.paused) {
                                GameEngine.soundPlayer.paused = true;
                            }
                        }
                    } catch (Exception ex) { }
                    display.setCurrent(gameLoop);

                    return;
                } else if (mainOptions.getSelectedIndex() == 2) {
                    // The state is set before loadText so the right text loads, and repaint runs
                    // before the screen is shown so it draws that new text.
                    infoScreen.setState(1);
                    infoScreen.loadText();

                    infoScreen.repaint();

                    display.setCurrent(infoScreen);
                } else if (mainOptions.getSelectedIndex() == 3) {
                    infoScreen.setState(3);
                    infoScreen.loadText();

                    infoScreen.repaint();

                    display.setCurrent(infoScreen);
                } else {
                    try {
                        // The query string carries the fetched subId and hash; if the platform
                        // refuses the request the method returns and the list stays shown.
                        platformRequest("http://portal.example/Phone/index.asp?sub_id=" + subId + "&hash=" + hash);
                    } catch (Exception ex) {
                        return;
                    }
                }
            } else if (d == gameOptions) {
                // In-game list order: 0 New, 1 Sound, 2 Back. Back returns to the loop screen, not
                // to the game.
                if (gameOptions.getSelectedIndex() == 0) {
                    gameScreen.newGame();

                    display.setCurrent(gameScreen);
                } else if (gameOptions.getSelectedIndex() == 1) {
                    // toggle sound
                    try {
                        if (GameEngine.soundPlayer.paused) {
                            GameEngine.soundPlayer.setPosition(0, 0);
                            GameEngine.soundPlayer.paused = false;
                        } else {
                            if (!GameEngine.soundPlayer.paused) {
                                GameEngine.soundPlayer.paused = true;
                            }
                        }
                    } catch (Exception ex) { }
                    display.setCurrent(gameScreen);

                    return;
                } else if (gameOptions.getSelectedIndex() == 2) {
                    display.setCurrent(gameLoop);

                }
            }
        } else if (c == List.SELECT_COMMAND) {
            // An IMPLICIT list sends List.SELECT_COMMAND when an item is activated directly, so
            // this branch repeats the Select handling to give the same result either way.
            if (d == mainOptions) {
                if (mainOptions.getSelectedIndex() == 0) {
                    gameScreen.newGame();

                    display.setCurrent(gameScreen);
                } else if (mainOptions.getSelectedIndex() == 1) {
                    // toggle sound
                    try {
                        if (GameEngine.soundPlayer.paused) {
                            GameEngine.soundPlayer.setPosition(0, 0);
                            GameEngine.soundPlayer.paused = false;
                        } else {
                            if (!GameEngine.soundPlayer.paused) {
                                GameEngine.soundPlayer.paused = true;
                            }
                        }
                    } catch (Exception ex) { }
                    display.setCurrent(gameLoop);

                    return;
                } else if (mainOptions.getSelectedIndex() == 2) {
                    infoScreen.setState(1);
                    infoScreen.loadText();

                    infoScreen.repaint();

                    display.setCurrent(infoScreen);
                } else if (mainOptions.getSelectedIndex() == 3) {
                    infoScreen.setState(3);
                    infoScreen.loadText();

                    infoScreen.repaint();

                    display.setCurrent(infoScreen);
                } else {
                    try {
                        platformRequest("http://portal.example/Phone/index.asp?sub_id=" + subId + "&hash=" + hash);
                    } catch (Exception ex) {
                        return;
                    }
                }
            } else if (d == gameOptions) {
                if (gameOptions.getSelectedIndex() == 0) {
                    gameScreen.newGame();

                    display.setCurrent(gameScreen);
                } else if (gameOptions.getSelectedIndex() == 1) {
                    // toggle sound
                    try {
                        if (GameEngine.soundPlayer.paused) {
                            GameEngine.soundPlayer.setPosition(0, 0);
                            GameEngine.soundPlayer.paused = false;
                        } else {
                            if (!GameEngine.soundPlayer.paused) {
                                GameEngine.soundPlayer.paused = true;
                            }
                        }
                    } catch (Exception ex) { }
                    display.setCurrent(gameScreen);

                    return;
                } else if (gameOptions.getSelectedIndex() == 2) {
                    display.setCurrent(gameLoop);

                }
            }
        }
    }

}
