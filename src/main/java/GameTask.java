/*
 * Runs one game tick per timer call. While checkingMatches is set, it only calls game.checkMatches
 * on every second tick. Otherwise it advances tickCount through a fixed script that makes the
 * previews, spawns and starts the falling column and raises the level, then follows the column's
 * row until it lands in GameEngine.grid. A landing sets checkingMatches, which routes the
 * following ticks to match checking. Most of the shared state lives in static GameEngine fields.
 */
import java.util.Random;
import java.util.TimerTask;

public final class GameTask extends TimerTask
{
	   
    private final GameEngine game;
	   
    public GameTask(GameEngine game)
    {
	       
        this.game = game;
    }
	   
    public final void run()
    {
	    // A paused game neither counts ticks nor moves or repaints sprites.
	    if(game.paused) return;

	    try
	    {
		    if(game.checkingMatches)
		    {
			    // checkTimer halves the rate, so checkMatches runs on every second tick while
			    // matching is pending.
			    GameEngine.checkTimer++;
			    if(GameEngine.checkTimer >= 2)
			    {
				    game.checkMatches();
				    GameEngine.checkTimer = 0;
			    }
		    }
		    else
		    {
			    GameEngine.tickCount++;
			    if(!GameEngine.gameOver)
			    {
				    if(GameEngine.tickCount == 1)
				    {
					    Random rand1 = new Random();
					    for(int t1 = 0; t1 < 3;t1++)
					    {
						    // Colour roll from 0 to colorCount-1, except that a roll of 4 is
						    // replaced by a second roll shifted by 7. With colorCount 5, a 4
						    // becomes one of 7 to 11, so colour 4 itself is never used. The later
						    // rolls follow the same rule.
						    int nCol1 = Math.abs(rand1.nextInt()) % game.colorCount;
						    if(nCol1 == 4)
							    nCol1 = (Math.abs(rand1.nextInt()) % game.colorCount +7);

						    // Previews sit at x 153, stacked 10 px apart from y 135. Tick 1 comes
						    // once per game, because the level reset below restarts tickCount at
						    // 30.
						    GameEngine.nextBubbles[t1] = new BubbleSprite(153, 135 + t1 * 10, 0, game.boardWidth, game.boardHeight, 3, 14, nCol1);
						    GameEngine.spriteManager.addSprite(GameEngine.nextBubbles[t1]);
					    }
				    }
				    else
				    if(GameEngine.tickCount == 25)
				    {
					    for(int t1 = 0;t1 < 3;t1++)
					    {
						    // The column starts below the board at x 70 with the preview colours,
						    // and the previews then get fresh colours.
						    GameEngine.fallingBubbles[t1] = new BubbleSprite(70, game.boardHeight + t1 * 10, 0, 140, 190, 3, 14, GameEngine.nextBubbles[t1].frame);
						    GameEngine.spriteManager.addSprite(GameEngine.fallingBubbles[t1]);
					    }
					    Random rand2 = new Random();
					    for(int t1 = 0;t1 < 3;t1++)
					    {
						    int nCol2 = Math.abs(rand2.nextInt()) % game.colorCount;
						    if(nCol2 == 4)
							    nCol2 = (Math.abs(rand2.nextInt()) % game.colorCount +7);
						    GameEngine.nextBubbles[t1].frame = nCol2;
					    }
				    }
				    else
				    if(GameEngine.tickCount == 28)
					    GameEngine.fallingBubbles[0].setVelocity(0, -game.speed);
				    else
				    if(GameEngine.tickCount >= 2000)
				    {
					    // Every 2000 ticks the level rises. tickCount restarts at 30, past the
					    // one-off steps at 1, 25 and 28, and speed and colorCount grow up to caps
					    // of 10 and 7.
					    System.gc();
					    GameEngine.tickCount = 30;
					    GameEngine.level++;
					    game.speed++;
					    game.colorCount++;
					    if(game.colorCount > 7) game.colorCount = 7;

					    if(game.speed > 10) game.speed = 10;
				    }
			    }
			    // Runs even after game over. Bubbles 1 and 2 trail bubble 0 by 10 and 20 px less
			    // currentSpeed, and x/10 gives the grid column.
			    if(GameEngine.tickCount >= 25)
			    {
				    GameEngine.fallingBubbles[1].setPosition(GameEngine.fallingBubbles[0].x, GameEngine.fallingBubbles[0].y + 10 - game.currentSpeed);
				    GameEngine.fallingBubbles[2].setPosition(GameEngine.fallingBubbles[0].x, GameEngine.fallingBubbles[0].y + 20 - game.currentSpeed);
				    int x = GameEngine.fallingBubbles[0].x / 10;

				    int y;
					// Row is (y-3)/10, rounded up unless the remainder is below currentSpeed+1.
					// With currentSpeed 3, y 45 leaves remainder 2 and gives row 4, while y 48
					// leaves remainder 5 and gives row 5.
					if( (GameEngine.fallingBubbles[0].y-3)%10 < (game.currentSpeed + 1) )
						y = (GameEngine.fallingBubbles[0].y-3)/10; else
						y = (GameEngine.fallingBubbles[0].y-3)/10 + 1;

					// the bubbles reached the top row
					if(y == 0)
					{
						Random rand3 = new Random();
						for(int t1 = 0;t1 < 3;t1++)
						{
							// Row 0 is the top. The column fills rows 0 to 2 of its grid column
							// and is then respawned with the preview colours.
							GameEngine.grid[y + t1][x] = GameEngine.fallingBubbles[t1].frame;
							GameEngine.fallingBubbles[t1].setPosition(70, game.boardHeight + t1 * 10);
							GameEngine.fallingBubbles[t1].frame = GameEngine.nextBubbles[t1].frame;
							int nCol3 = Math.abs(rand3.nextInt()) % game.colorCount;
							if(nCol3 == 4)
								nCol3 = (Math.abs(rand3.nextInt()) % game.colorCount + 7);

							GameEngine.nextBubbles[t1].frame = nCol3;
						}

						try
						{
							if(!GameEngine.gameOver)
								GameEngine.soundPlayer.play(3, 255, 1, 1);
						}
						catch(Exception err){}
						game.checkingMatches = true;
						game.currentSpeed = game.speed;
						GameEngine.fallingBubbles[0].setVelocity(0, -game.speed);
					}
					else
					// 99 marks an empty cell; the bubbles land below an occupied one
					if(GameEngine.grid[y-1][x] != 99)
				    {
					    // Landing at row 17 or lower ends the game instead of writing into the
					    // grid.
					    if(y <17)
					    {
				       		Random rand3 = new Random();
						    for(int t1 = 0;t1 < 3;t1++)
							{
								GameEngine.grid[y + t1][x] = GameEngine.fallingBubbles[t1].frame;
								GameEngine.fallingBubbles[t1].setPosition(70, game.boardHeight + t1 * 10);
								GameEngine.fallingBubbles[t1].frame = GameEngine.nextBubbles[t1].frame;
								int nCol3 = Math.abs(rand3.nextInt()) % game.colorCount;
								if(nCol3 == 4)
									nCol3 = (Math.abs(rand3.nextInt()) % game.colorCount + 7);

								GameEngine.nextBubbles[t1].frame = nCol3;
							}

						    try
						    {
							    if(!GameEngine.gameOver)
								    GameEngine.soundPlayer.play(3, 255, 1, 1);
						    }
						    catch(Exception err){}
					    } else
					    {
						    GameEngine.gameOver = true;
						    try
						    {
							    GameEngine.soundPlayer.play(1, 255, 1, 1);
						    }
						    catch(Exception err){}
					    }
					    // Both outcomes, game over included, switch to match checking and reset
					    // currentSpeed to speed.
					    game.checkingMatches = true;
					    game.currentSpeed = game.speed;
					    GameEngine.fallingBubbles[0].setVelocity(0, -game.speed);
				    }
			    }
		    }
		    try
		    {
			    // The column is held still during match checking and otherwise moves toward row 0
			    // at currentSpeed.
			    if(game.checkingMatches)
				    GameEngine.fallingBubbles[0].setVelocity(0, 0);
			    else
			    {
				    GameEngine.dropState = 1;
				    GameEngine.fallingBubbles[0].setVelocity(0, -game.currentSpeed);
			    }
		    }
		    catch(Exception err){}
		    // An exception escaping run would end the Timer's thread and stop all later ticks, so
		    // errors are caught below instead.
		    GameEngine.spriteManager.updateSprites();
		    game.repaint();
	    }
	    catch(Exception err){}
    }
}
