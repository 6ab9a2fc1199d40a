/*
 * Timer tick for the falling-column game, which reads and writes the static state held by
 * GameCanvas. While no column is placed, tickCount drives the sequence: at tick 25 three falling
 * bubbles are built from the preview colours and new previews are rolled, at tick 28 the first
 * bubble starts moving, and at 2000 the level rises with faster falls and more colours. Each tick
 * converts the lead bubble's position to a grid row and writes the three colours into the grid
 * when it reaches row 0 or meets a cell not holding 99; at the clamped row 19 the game ends. Once
 * a column is placed, settleColumn runs every second tick; every unpaused tick then sets the lead
 * velocity, updates the sprites and repaints.
 */
import java.util.Random;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public final class GameTimerTask extends TimerTask {
    /**
     * Canvas whose pause flag, speeds, colour count, spawn height and placed flag this task reads
     * and changes.
     */
    private final GameCanvas game;
    
    public GameTimerTask(final GameCanvas game) {
        this.game = game;
    }
    
    public final void run() {
        // A paused game leaves every counter and sprite as it is.
        if (this.game.paused) {
            return;
        }
        try {
            if (!this.game.columnPlaced) {
                GameCanvas.tickCount += 1L;
                if (!GameCanvas.gameOver) {
                    // Level-up resets tickCount to 30, not below 25, so this spawning branch does
                    // not run again on level-up.
                    if (GameCanvas.tickCount == 25L) {
                        for (int i = 0; i < 3; ++i) {
                            // The three bubbles stack 10 pixels apart from spawnY at x 70 and take
                            // the colours of the preview bubbles.
                            GameCanvas.fallingBubbles[i] = new Bubble(70, this.game.spawnY + i * 10, 0, 140, 190, 3, 14, GameCanvas.nextBubbles[i].frame);
                            GameCanvas.sprites.addSprite(GameCanvas.fallingBubbles[i]);
                        }
                        final Random random = new Random();
                        for (int j = 0; j < 3; ++j) {
                            int color;
                            // frame 4 is replaced by one from 7 upwards
                            if ((color = Math.abs(random.nextInt()) % this.game.colorCount) == 4) {
                                color = Math.abs(random.nextInt()) % this.game.colorCount + 7;
                            }
                            GameCanvas.nextBubbles[j].frame = color;
                        }
                    }
                    else if (GameCanvas.tickCount == 28L) {
                        GameCanvas.fallingBubbles[0].setVelocity(0, -this.game.fallSpeed);
                    }
                    else if (GameCanvas.tickCount >= 2000L) {
                        System.gc();
                        GameCanvas.tickCount = 30L;
                        ++GameCanvas.level;
                        final GameCanvas game = this.game;
                        ++game.fallSpeed;
                        final GameCanvas game2 = this.game;
                        ++game2.colorCount;
                        if (this.game.colorCount > 7) {
                            this.game.colorCount = 7;
                        }
                        if (this.game.fallSpeed > 10) {
                            this.game.fallSpeed = 10;
                        }
                    }
                }
                if (GameCanvas.tickCount >= 25L) {
                    // The two trailing bubbles follow the lead bubble 10 and 20 pixels further on,
                    // less currentSpeed.
                    GameCanvas.fallingBubbles[1].setPosition(GameCanvas.fallingBubbles[0].x, GameCanvas.fallingBubbles[0].y + 10 - this.game.currentSpeed);
                    GameCanvas.fallingBubbles[2].setPosition(GameCanvas.fallingBubbles[0].x, GameCanvas.fallingBubbles[0].y + 20 - this.game.currentSpeed);
                    // Cells are 10 pixels wide, so x 70 maps to column 7.
                    final int column = GameCanvas.fallingBubbles[0].x / 10;
                    final int offset = 0;
                    int row;
                    // The row rounds down only when the lead bubble is within currentSpeed + 1
                    // pixels of a cell edge: with speed 2, y 53 gives (50 % 10) 0 < 3 and row 5,
                    // while y 57 gives 4, not below 3, and row 6.
                    if ((GameCanvas.fallingBubbles[0].y - 3) % 10 < this.game.currentSpeed + 1) {
                        row = (GameCanvas.fallingBubbles[0].y - 3) / 10;
                    }
                    else {
                        row = (GameCanvas.fallingBubbles[0].y - 3) / 10 + 1;
                    }
                    // The row is capped at 19, the highest row this code reaches.
                    if (row > 19) {
                        row = 19;
                    }
                    // At row 0 the column is written into rows 0 to 2, the bubbles return to the
                    // spawn point with the preview colours, and new previews are rolled.
                    if (row == 0) {
                        final Random random2 = new Random();
                        for (int k = 0; k < 3; ++k) {
                            GameCanvas.grid[row + k][column] = GameCanvas.fallingBubbles[k].frame;
                            GameCanvas.fallingBubbles[k].setPosition(70, this.game.spawnY + k * 10);
                            GameCanvas.fallingBubbles[k].frame = GameCanvas.nextBubbles[k].frame;
                            int nextColor;
                            if ((nextColor = Math.abs(random2.nextInt()) % this.game.colorCount) == 4) {
                                nextColor = Math.abs(random2.nextInt()) % this.game.colorCount + 7;
                            }
                            GameCanvas.nextBubbles[k].frame = nextColor;
                        }
                        if (!GameCanvas.gameOver) {
                            GameEngine.soundPlayer.play(3, 255, 1, 1);
                        }
                        this.game.columnPlaced = true;
                        this.game.currentSpeed = this.game.fallSpeed;
                        GameCanvas.fallingBubbles[0].setVelocity(0, -this.game.fallSpeed);
                    }
                    else if (GameCanvas.grid[row - 1][column] != 99) {
                        // Below row 19 the column is written into rows row to row + 2; at row 19
                        // nothing is written and the game ends.
                        if (row < 19) {
                            final Random random3 = new Random();
                            for (int k = 0; k < 3; ++k) {
                                GameCanvas.grid[row + k][column] = GameCanvas.fallingBubbles[k].frame;
                                GameCanvas.fallingBubbles[k].setPosition(70, this.game.spawnY + k * 10);
                                GameCanvas.fallingBubbles[k].frame = GameCanvas.nextBubbles[k].frame;
                                int nextColor;
                                if ((nextColor = Math.abs(random3.nextInt()) % this.game.colorCount) == 4) {
                                    nextColor = Math.abs(random3.nextInt()) % this.game.colorCount + 7;
                                }
                                GameCanvas.nextBubbles[k].frame = nextColor;
                            }
                            if (!GameCanvas.gameOver) {
                                GameEngine.soundPlayer.play(3, 255, 1, 1);
                            }
                        }
                        else {
                            GameCanvas.gameOver = true;
                            GameEngine.soundPlayer.play(1, 255, 1, 1);
                        }
                        // The placed flag is set whether the column landed or the game ended, and
                        // the fall speed for the next column is reset to fallSpeed.
                        this.game.columnPlaced = true;
                        this.game.currentSpeed = this.game.fallSpeed;
                        GameCanvas.fallingBubbles[0].setVelocity(0, -this.game.fallSpeed);
                    }
                }
            }
            else {
                // While a column is placed, settleColumn runs only every second tick.
                if ((GameCanvas.settleTicks += 1L) >= 2L) {
                    this.game.settleColumn();
                    GameCanvas.settleTicks = 0L;
                }
            }
            try {
                if (this.game.columnPlaced) {
                    // A placed column holds the lead bubble still; otherwise it moves at
                    // currentSpeed, with negative y velocity.
                    GameCanvas.fallingBubbles[0].setVelocity(0, 0);
                }
                else {
                    GameCanvas.dropping = 1;
                    GameCanvas.fallingBubbles[0].setVelocity(0, -this.game.currentSpeed);
                }
            }
            catch (Exception ex) {}
            // Sprites are moved after the velocity is set, so a new velocity takes effect on this
            // same tick.
            GameCanvas.sprites.updateSprites();
            ((Canvas) this.game).repaint();
        }
        catch (Exception ex2) {}
    }
}
