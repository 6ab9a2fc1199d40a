/*
 * Drives the high-score screen of a running game against a local score server on one fixed port.
 * The class setup finds a free port, then starts the MIDlet with its score-url pointing there.
 * Before each test, the server restarts on that port with eleven seeded players, and the session
 * gets the login "zed" and the last score 650. Main-menu item 3 then opens the info screen. Each
 * test presses the left softkey to upload, then waits for the network thread to clear
 * GameEngine.connecting.
 */
import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import scoreserver.ScoreServer;

/**
 * Jobs 9 and 10: the high-score screen's Update uploads the last score to the score server
 * stand-in, asking for a login first when none is stored, and shows the hall of fame or the error.
 */
public class ScoresTest {
    static WRAPPER m;
    static ScoreServer server;
    static int port;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the server take any free port. Stopping it at once keeps only the number,
        // which the score-url then fixes for every test.
        startServer(0);
        server.stop();
        m = Phone.behindLicence("score-url: http://localhost:" + port + "/score");
    }

    @After
    public void stopServer() {
        // Tests that stop the server themselves set it to null, so there is nothing left to stop.
        if (server != null)
            server.stop();
    }

    /** Starts the stand-in afresh with eleven players' scores, 100 to 1100. */
    static void startServer(int onPort) throws Exception {
        server = new ScoreServer(onPort);
        server.start();
        port = server.port();
        // Seeds scores 100 to 1100 in steps of 100, so p11 leads with 1100 and p1 trails with 100.
        for (int i = 1; i <= 11; i++)
            seed("p" + i, 100 * i);
    }

    static void seed(String login, int score) throws Exception {
        InputStream in = new URL("http://localhost:" + port + "/score?gid=bubblepop&login=" + login + "&score=" + score).openStream();
        // Reading the body to its end waits for the server's answer, so each score is stored
        // before the next request goes out.
        while (in.read() != -1) {
        }
        in.close();
    }

    @Before
    public void toHighScore() throws Exception {
        startServer(port);
        MainMidlet.session.login = "zed";
        MainMidlet.session.scores[1] = 650;
        Phone.openMainMenu();
        Phone.select(m.mainOptions, 3);
        assertSame(m.infoScreen, Phone.current());
    }

    void waitForAnswer() throws Exception {
        // run() clears connecting only after it has set highScores or the error fields. settle
        // then lets the repaint that run() queued be handled.
        Phone.waitFor(() -> !GameEngine.connecting);
        Phone.settle();
    }

    @Test
    public void updateUploadsAndShowsTheTenBestOnTwoPages() throws Exception {
        Phone.press(-6);
        waitForAnswer();
        assertFalse(m.gameScreen.errorMessage, m.gameScreen.connectionError);
        // 650 falls between p7 with 700 and p6 with 600, so zed ranks sixth. The answer holds the
        // status row plus the ten best names, which leaves p1 and p2 out.
        String[] names = {"p11", "p10", "p9", "p8", "p7", "zed", "p6", "p5", "p4", "p3"};
        assertEquals(11, m.gameScreen.highScores.length);
        for (int i = 0; i < 10; i++)
            assertEquals(names[i], m.gameScreen.highScores[i + 1][0]);
        assertEquals("650", m.gameScreen.highScores[6][1]);

        int[] firstPage = TitleTest.screen(m.infoScreen);
        // DOWN turns to the second page and UP turns back. The first page must then match pixel
        // for pixel.
        Phone.press(m.infoScreen.getKeyCode(Canvas.DOWN));
        assertFalse("ranks 6 to 10", java.util.Arrays.equals(firstPage, TitleTest.screen(m.infoScreen)));
        Phone.press(m.infoScreen.getKeyCode(Canvas.UP));
        assertArrayEquals(firstPage, TitleTest.screen(m.infoScreen));
    }

    @Test
    public void withNoLoginTheFormComesFirstAndLoginGoesOnEvenWithNoNickname() throws Exception {
        MainMidlet.session.login = "";
        MainMidlet.session.scores[1] = 1050;
        Phone.press(-6);
        assertEquals("a nickname only in mode 1", 1, Phone.form().size());
        Phone.command(m.loginCommand);
        waitForAnswer();
        assertSame(m.infoScreen, Phone.current());
        // An empty nickname still goes to the server, which refuses it. A fresh ScoreData read
        // shows that the record store keeps the empty login.
        assertTrue(m.gameScreen.connectionError);
        assertEquals("No login given", m.gameScreen.errorMessage);
        assertEquals("", new ScoreData("bubblepop", "1000001").login);

        Phone.press(-7);
        Phone.press(-6);
        Phone.form();
        m.gameScreen.loginField.setString("newbie");
        Phone.command(m.loginCommand);
        waitForAnswer();
        assertEquals("newbie", MainMidlet.session.login);
        assertEquals("newbie", new ScoreData("bubblepop", "1000001").login);
        assertSame(m.infoScreen, Phone.current());
        // Only p11's 1100 beats 1050, so newbie sits in row 2, after the status row and p11.
        assertEquals("newbie", m.gameScreen.highScores[2][0]);
    }

    @Test
    public void aServerThatIsNotRunningGivesTheErrorMessage() throws Exception {
        server.stop();
        server = null;
        Phone.press(-6);
        waitForAnswer();
        assertTrue(m.gameScreen.connectionError);
        assertNotNull(m.gameScreen.errorMessage);
    }

    @Test
    public void anErrorWithAWordLongerThanALineIsDrawnWhole() throws Exception {
        server.stop();
        server = null;
        // A second server on the same port answers with a refusal line. The text after ';' becomes
        // the error message.
        HttpServer closed = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        closed.createContext("/score", exchange -> {
            byte[] body = "false;Closed, see www.examplesoft.example\n".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        closed.start();
        try {
            Phone.press(-6);
            waitForAnswer();
        } finally {
            closed.stop(0);
        }
        assertEquals("Closed, see www.examplesoft.example", m.gameScreen.errorMessage);
        // "Closed, see" is the first line, from y 94; the address, cut after 14 characters,
        // follows from y 109 in white.
        int[] pixels = TitleTest.screen(m.infoScreen);
        boolean drawn = false;
        // Indices 109*176 up to 123*176 cover pixel rows 109 to 122 of the 176-wide screen.
        for (int i = 109 * 176; i < 123 * 176; i++)
            drawn |= (pixels[i] & 0xFFFFFF) == 0xFFFFFF;
        assertTrue("the second line", drawn);
    }

    @Test
    public void rightSoftkeyCancelsBackToTheScores() throws Exception {
        MainMidlet.session.login = "";
        Phone.press(-6);
        Phone.form();
        Phone.command(m.backCommand);
        assertSame(m.infoScreen, Phone.current());
        Phone.press(-7);
        // The right softkey during the upload cancels it. load() then returns the row the cancel
        // wrote, not its own result.
        assertEquals("Connection Cancel...", m.gameScreen.scoreLoader.response[0][1]);
        // join waits at most two seconds for run() to return.
        GameEngine.networkThread.join(2000);
        assertFalse("the upload gave up", GameEngine.networkThread.isAlive());
        Phone.press(-7);
        assertSame("the scores screen's Back", m.gameLoop, Phone.current());
    }
}
