import java.util.Timer;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * The game screen: a 140x190 field of 19 rows by 14 columns, 10 px a cell, with row 0 at y 3.
 * Trios rise from the bottom and stack from row 0 down. As a Runnable it is the network thread of
 * the score upload.
 */
public final class GameEngine extends FullCanvas implements Runnable {
    // 1: the login asks for a nickname; 2: nickname and password
    public static int mode = 1;
    public static Sounds soundPlayer;
    public static int tickCount;
    public static int checkTimer;
    public static int level;
    public static int dropState;
    public static boolean gameOver;
    public static boolean connecting;
    public static int requestMode;
    public static Thread networkThread;
    // 99 marks an empty cell
    public static int grid[][] = new int[19][14];
    public static BubbleSprite nextBubbles[] = new BubbleSprite[3];
    public static BubbleSprite fallingBubbles[] = new BubbleSprite[3];
    public static SpriteManager spriteManager = new SpriteManager();

    public Timer timer;
    public boolean paused;
    public boolean checkingMatches;
    public int colorCount;
    public int speed;
    public int currentSpeed;
    public int boardWidth;
    public int boardHeight;
    public int backgroundX;
    public int backgroundY;
    public Image backgroundImage;
    public boolean connectionError;
    public String errorMessage;
    public String highScores[][];
    public ScoreLoader scoreLoader;
    public TextField loginField;
    public TextField passwordField;

    private MainMidlet m;
    int score;

    public GameEngine(MainMidlet m) {
        this.m = m;
        boardWidth = m.screenWidth;
        boardHeight = 190;
        backgroundX = m.screenWidth / 2;
        backgroundY = m.screenHeight / 2;
        scoreLoader = new ScoreLoader();
        try {
            mode = Integer.parseInt(m.getAppProperty("mode"));
        } catch (Exception ex) {
        }
    }

    /**
     * Clears the field and starts a game at speed 2 with 5 colours on a new timer.
     */
    public final void newGame() {
        if (timer != null)
            timer.cancel();
        for (int row = 0; row < 19; row++)
            for (int col = 0; col < 14; col++)
                grid[row][col] = 99;
        spriteManager.removeAllSprites();
        for (int t = 0; t < 3; t++)
            fallingBubbles[t] = null;
        score = 0;
        level = 1;
        tickCount = 0;
        checkTimer = 0;
        dropState = 0;
        gameOver = false;
        checkingMatches = false;
        speed = 2;
        currentSpeed = 2;
        colorCount = 5;
        paused = false;
        timer = new Timer();
        timer.schedule(new GameTask(this), 50, 50);
        m.display.setCurrent(this);
    }

    /**
     * Draws the background image at x, y with the anchor, or a plain fill when there is none.
     */
    public final void drawBackground(Graphics g, int anchor, int x, int y) {
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, x, y, anchor);
        } else {
            g.setColor(0, 64, 128);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    public final void paint(Graphics g) {
        drawBackground(g, Graphics.HCENTER | Graphics.VCENTER, backgroundX, backgroundY);
        for (int row = 0; row < 19; row++)
            for (int col = 0; col < 14; col++)
                if (grid[row][col] != 99)
                    SpriteManager.drawFrame(g, BubbleSprite.bubbleImage, grid[row][col], col * 10, 3 + row * 10, 10, 10);
        spriteManager.drawSprites(g);
        g.setColor(255, 255, 255);
        g.drawLine(140, 0, 140, 3 + 190);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int panel = (140 + boardWidth) / 2;
        g.drawString("Score", panel, 5, Graphics.HCENTER | Graphics.TOP);
        g.drawString("" + score, panel, 20, Graphics.HCENTER | Graphics.TOP);
        g.drawString("Level", panel, 45, Graphics.HCENTER | Graphics.TOP);
        g.drawString("" + level, panel, 60, Graphics.HCENTER | Graphics.TOP);
        if (gameOver) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString("Game Over", 70, 95, Graphics.HCENTER | Graphics.BASELINE);
        }
    }

    /**
     * 4 and 6 move the trio a column, 5 rotates its colours, 2 raises the speed; a softkey pauses
     * and opens the in-game menu.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == -6 || keyCode == -7) {
            paused = true;
            m.display.setCurrent(m.gameOptions);
            return;
        }
        if (keyCode == KEY_NUM2) {
            if (currentSpeed < 10)
                currentSpeed++;
            return;
        }
        if (fallingBubbles[0] == null)
            return;
        if (keyCode == KEY_NUM4) {
            moveTrio(-1);
        } else if (keyCode == KEY_NUM6) {
            moveTrio(1);
        } else if (keyCode == KEY_NUM5) {
            int frame = fallingBubbles[2].frame;
            fallingBubbles[2].frame = fallingBubbles[1].frame;
            fallingBubbles[1].frame = fallingBubbles[0].frame;
            fallingBubbles[0].frame = frame;
        }
        repaint();
    }

    /**
     * Moves the trio one column while that column is inside the field and free where the trio
     * stands.
     */
    private void moveTrio(int step) {
        int col = fallingBubbles[0].x / 10 + step;
        if (col < 0 || col >= 14)
            return;
        int top = (fallingBubbles[0].y - 3) / 10;
        for (int row = top; row <= top + 3 && row < 19; row++)
            if (row >= 0 && grid[row][col] != 99)
                return;
        for (int t = 0; t < 3; t++)
            fallingBubbles[t].setPosition(col * 10, fallingBubbles[t].y);
    }

    /**
     * Showing the game screen again resumes the game.
     */
    protected final void showNotify() {
        paused = false;
    }

    /**
     * Pops every run of three or more equal bubbles in a row, column or diagonal and closes the
     * columns up towards row 0. When nothing pops, the next trio may move. A finished game is
     * recorded once, and its timer stops.
     */
    public final void checkMatches() {
        if (gameOver) {
            timer.cancel();
            MainMidlet.session.scores[1] = score;
            if (score > MainMidlet.session.scores[0])
                MainMidlet.session.scores[0] = score;
            try {
                ScoreData.sync();
            } catch (Exception ex) {
            }
            repaint();
            return;
        }
        boolean pop[][] = new boolean[19][14];
        int steps[][] = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};
        for (int row = 0; row < 19; row++) {
            for (int col = 0; col < 14; col++) {
                int frame = grid[row][col];
                if (frame == 99)
                    continue;
                for (int d = 0; d < 4; d++) {
                    int dr = steps[d][0];
                    int dc = steps[d][1];
                    int length = 1;
                    while (sameAt(row + length * dr, col + length * dc, frame))
                        length++;
                    if (length >= 3)
                        for (int k = 0; k < length; k++)
                            pop[row + k * dr][col + k * dc] = true;
                }
            }
        }
        int popped = 0;
        for (int row = 0; row < 19; row++) {
            for (int col = 0; col < 14; col++) {
                if (pop[row][col]) {
                    grid[row][col] = 99;
                    spriteManager.addSprite(new Explosion(col * 10, 3 + row * 10, 0, 0, 0));
                    popped++;
                }
            }
        }
        if (popped == 0) {
            checkingMatches = false;
            return;
        }
        score += popped * 10;
        for (int col = 0; col < 14; col++) {
            int to = 0;
            for (int row = 0; row < 19; row++) {
                int frame = grid[row][col];
                if (frame != 99) {
                    grid[row][col] = 99;
                    grid[to++][col] = frame;
                }
            }
        }
    }

    private static boolean sameAt(int row, int col, int frame) {
        return row >= 0 && row < 19 && col >= 0 && col < 14 && grid[row][col] == frame;
    }

    /**
     * The network thread. Request 3 uploads the last score, asking for a login first when none
     * is stored, and fills the hall of fame or the error message.
     */
    public final void run() {
        if (requestMode != 3)
            return;
        connectionError = false;
        errorMessage = null;
        scoreLoader.cancelled = false;
        ScoreData session = MainMidlet.session;
        if (session.login.length() == 0) {
            Form form = new Form("Login");
            loginField = new TextField("Nickname", "", 20, TextField.ANY);
            form.append(loginField);
            if (mode == 2) {
                passwordField = new TextField("Password", "", 20, TextField.PASSWORD);
                form.append(passwordField);
            }
            form.addCommand(m.loginCommand);
            form.addCommand(m.backCommand);
            form.setCommandListener(m);
            m.display.setCurrent(form);
            // Waits for the form to be shown, then for Login or Cancel to leave it.
            for (boolean shown = false; !scoreLoader.cancelled && (!shown || form.isShown()); ) {
                shown = shown || form.isShown();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                }
            }
            try {
                ScoreData.sync();
            } catch (Exception ex) {
            }
        }
        if (!scoreLoader.cancelled) {
            String response[][] = scoreLoader.load(m.getAppProperty("score-url")
                    + "?gid=" + encode(session.gid) + "&uid=" + encode(session.uid)
                    + "&login=" + encode(session.login) + "&password=" + encode(session.password)
                    + "&score=" + session.scores[1]);
            if (response[0][0].equals("false")) {
                connectionError = true;
                errorMessage = response[0][1];
            } else {
                highScores = response;
            }
        }
        connecting = false;
        m.infoScreen.repaint();
    }

    /**
     * Percent-encodes a query value, byte by byte of its UTF-8 form.
     */
    private static String encode(String value) {
        StringBuffer out = new StringBuffer();
        try {
            byte bytes[] = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xFF;
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9'))
                    out.append((char) b);
                else
                    out.append(b < 16 ? "%0" : "%").append(Integer.toHexString(b));
            }
        } catch (Exception ex) {
        }
        return out.toString();
    }
}
