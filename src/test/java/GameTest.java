/*
 * Drives the game screen as a player would, through Phone, on one MIDlet started once behind the
 * licence. Before each test a new game is entered from the main menu and, after its first real
 * tick, its timer is cancelled. tickCount and checkTimer are then reset. Ticks are run by calling
 * GameTask.run directly, so each step happens at a known point. GameEngine's grid, trio and
 * counters are static, so a test sees only what the game it entered, and its own writes, leave
 * there.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 4 to 6: a new game from the main menu, its rules, the in-game menu and the sound toggle,
 * behind the licence. The game's own timer is stopped after Enter, and its ticks are run one by
 * one.
 */
public class GameTest {
    /**
     * Shared by every test and started only once; each test's fresh state comes from picking item
     * 0 of the main menu.
     */
    static WRAPPER m;
    GameEngine game;

    @BeforeClass
    public static void start() throws Exception {
        m = Phone.behindLicence();
    }

    @Before
    public void enterGame() throws Exception {
        Phone.openMainMenu();
        Phone.select(m.mainOptions, 0);
        game = m.gameScreen;
        assertSame(game, Phone.current());
        int before = GameEngine.tickCount;
        // A rising tickCount shows the timer has run at least once before it is stopped.
        Phone.waitFor(() -> GameEngine.tickCount > before);
        game.timer.cancel();
        GameEngine.tickCount = 0;
        GameEngine.checkTimer = 0;
    }

    /**
     * Runs n ticks on the test thread, one after another, with a new GameTask on the same game.
     */
    void tick(int n) {
        GameTask task = new GameTask(game);
        for (int i = 0; i < n; i++)
            task.run();
    }

    /** Runs ticks until the rising trio lands. */
    void tickUntilLanded() {
        // The cap of 500 ticks turns a trio that never lands into a failed assertion instead of an
        // endless loop.
        int ticks = 0;
        while (!game.checkingMatches && ticks++ < 500)
            tick(1);
        assertTrue("landed", game.checkingMatches);
    }

    /**
     * A slot with no player counts as silent.
     */
    static boolean playing(int sound) {
        com.nokia.mid.sound.Sound player = GameEngine.soundPlayer.players[sound];
        return player != null && player.getState() == com.nokia.mid.sound.Sound.SOUND_PLAYING;
    }

    /**
     * Writes the frames down one column from row, e.g. fill(10, 0, {2, 2, 2}) sets rows 10 to 12
     * of column 0.
     */
    void fill(int row, int col, int[] frames) {
        for (int i = 0; i < frames.length; i++)
            GameEngine.grid[row + i][col] = frames[i];
    }

    @Test
    public void aTrioRisesAndLandsInRowsZeroToTwo() throws Exception {
        tick(25);
        int[] colours = {GameEngine.fallingBubbles[0].frame, GameEngine.fallingBubbles[1].frame, GameEngine.fallingBubbles[2].frame};
        tickUntilLanded();
        for (int t = 0; t < 3; t++)
            assertEquals(colours[t], GameEngine.grid[t][7]);
        assertTrue(playing(3));
        assertEquals("the trio goes back to the bottom", 190, GameEngine.fallingBubbles[0].y);
    }

    @Test
    public void runsOfThreeInEveryDirectionPopScoreAndCloseUp() {
        // Four runs of three, one per direction: vertical in column 0, horizontal in row 0,
        // diagonal and anti-diagonal. That makes 12 cells, and 12 × 10 = 120 points.
        fill(10, 0, new int[] {2, 2, 2});
        for (int i = 0; i < 3; i++) {
            GameEngine.grid[0][2 + i] = 0;
            GameEngine.grid[5 + i][5 + i] = 8;
            GameEngine.grid[5 + i][12 - i] = 9;
        }
        // Sits under the popped cell (0, 3), so closing up moves it to row 0. The frame-10 pair is
        // only two long, so it survives and closes up to row 0.
        GameEngine.grid[1][3] = 3;
        GameEngine.grid[15][0] = 10;
        GameEngine.grid[15][1] = 10;
        game.checkingMatches = true;
        int sprites = GameEngine.spriteManager.sprites.size();

        tick(2);
        assertEquals(120, game.score);
        assertEquals("an explosion at each popped cell", sprites + 12, GameEngine.spriteManager.sprites.size());
        assertEquals("closed up towards row 0", 3, GameEngine.grid[0][3]);
        assertEquals(99, GameEngine.grid[1][3]);
        assertEquals("a pair stays", 10, GameEngine.grid[0][0]);
        assertEquals(10, GameEngine.grid[0][1]);
        assertEquals(99, GameEngine.grid[6][6]);
        assertEquals(99, GameEngine.grid[6][11]);
        // Something popped, so checkMatches leaves checkingMatches set.
        assertTrue(game.checkingMatches);

        // The second pass finds no runs, so checkMatches clears checkingMatches and the score
        // stays.
        tick(2);
        assertFalse("nothing more pops: the next trio moves", game.checkingMatches);
        assertEquals(120, game.score);
    }

    @Test
    public void keysMoveTheTrioWithinFreeColumnsRotateAndSpeedUp() throws Exception {
        tick(25);
        Phone.press(Canvas.KEY_NUM4);
        // Column is x / 10: the trio starts in column 7, and one step left gives 60.
        assertEquals(60, GameEngine.fallingBubbles[0].x);
        Phone.press(Canvas.KEY_NUM6);
        Phone.press(Canvas.KEY_NUM6);
        assertEquals(80, GameEngine.fallingBubbles[0].x);
        // Row 18 is among the rows moveTrio checks for the trio's position, so column 9 counts as
        // occupied.
        GameEngine.grid[18][9] = 1;
        Phone.press(Canvas.KEY_NUM6);
        assertEquals("an occupied column blocks", 80, GameEngine.fallingBubbles[0].x);
        // Ten steps left from column 8 would pass column 0; moveTrio refuses any column below 0.
        for (int i = 0; i < 10; i++)
            Phone.press(Canvas.KEY_NUM4);
        assertEquals("the field's edge stops it", 0, GameEngine.fallingBubbles[0].x);
        tick(1);
        assertEquals("the trio follows its lead", 0, GameEngine.fallingBubbles[2].x);

        int[] frames = {GameEngine.fallingBubbles[0].frame, GameEngine.fallingBubbles[1].frame, GameEngine.fallingBubbles[2].frame};
        // Rotation moves each colour one place up: [0] gets [2]'s, [1] gets [0]'s and [2] gets
        // [1]'s.
        Phone.press(Canvas.KEY_NUM5);
        assertEquals(frames[2], GameEngine.fallingBubbles[0].frame);
        assertEquals(frames[0], GameEngine.fallingBubbles[1].frame);
        assertEquals(frames[1], GameEngine.fallingBubbles[2].frame);

        int y = GameEngine.fallingBubbles[0].y;
        // Speed goes from 2 to 3, so the next tick raises the trio by 3 px.
        Phone.press(Canvas.KEY_NUM2);
        tick(1);
        assertEquals(y - 3, GameEngine.fallingBubbles[0].y);
    }

    /** Lets a trio land on a full column 7, so that the game ends with this score. */
    void endGame(int score) {
        // Alternating frames 0 and 1 fill rows 0 to 16 without a run of three, leaving column 7 no
        // room for a whole trio.
        for (int row = 0; row < 17; row++)
            GameEngine.grid[row][7] = row % 2;
        game.score = score;
        tick(25);
        while (!GameEngine.gameOver)
            tick(1);
        tick(2);
    }

    @Test
    public void gameOverRecordsTheLastScoreAndKeepsTheTopOne() throws Exception {
        // 40 is below the top score of 500, so only the last score changes; the later 600 raises
        // both.
        MainMidlet.session.scores[0] = 500;
        endGame(40);
        assertEquals(40, MainMidlet.session.scores[1]);
        assertEquals(500, MainMidlet.session.scores[0]);
        assertEquals("no cell below row 17 is written", 99, GameEngine.grid[17][7]);
        assertTrue(playing(1));

        Phone.select(m.mainOptions, 0);
        game.timer.cancel();
        endGame(600);
        assertEquals(600, MainMidlet.session.scores[1]);
        assertEquals(600, MainMidlet.session.scores[0]);
        // A new ScoreData reads back what the game-over sync saved.
        ScoreData saved = new ScoreData("bubblepop", "1000001");
        assertEquals("kept in the record store", 600, saved.scores[0]);
        assertEquals(600, saved.scores[1]);
    }

    @Test
    public void inGameMenuResumesRestartsAndGoesBack() throws Exception {
        GameEngine.grid[4][4] = 1;
        Phone.press(-6);
        assertTrue(game.paused);
        assertSame(m.gameOptions, Phone.current());
        tick(5);
        // No tick counted while paused.
        assertEquals("a paused game does not tick", 0, GameEngine.tickCount);

        Phone.command(m.cancelCommand);
        assertSame(game, Phone.current());
        // Showing the game again through showNotify clears paused.
        assertFalse(game.paused);

        // The right softkey opens the same menu as the left.
        Phone.press(-7);
        Phone.select(m.gameOptions, 0);
        assertSame(game, Phone.current());
        assertEquals("New clears the field", 99, GameEngine.grid[4][4]);
        assertFalse(game.paused);
        // New starts a fresh timer, which is stopped again here.
        game.timer.cancel();

        Phone.press(-6);
        Phone.select(m.gameOptions, 2);
        assertSame(m.gameLoop, Phone.current());
    }

    @Test
    public void soundOffSilencesALandingAndSoundOnBringsItBack() throws Exception {
        Phone.press(-6);
        Phone.select(m.gameOptions, 1);
        assertSame(game, Phone.current());
        GameEngine.soundPlayer.setPlayerState(3, 0);
        tick(25);
        tickUntilLanded();
        assertFalse(playing(3));

        Phone.openMainMenu();
        Phone.select(m.mainOptions, 1);
        assertSame(m.gameLoop, Phone.current());
        assertFalse(GameEngine.soundPlayer.paused);
    }
}
