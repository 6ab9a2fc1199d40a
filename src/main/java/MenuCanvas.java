/*
 * Full-screen canvas that shows one of four screens chosen by state: 1 is paged text from
 * loadText, 2 is a farewell screen that closes the application, 3 shows the top and last scores
 * with an upload prompt, and 4 is a two-page high-score list filled by a network thread. paint
 * draws the game's background first, then the screen's text and a bottom command bar, and finally
 * blanks everything outside the even-sized area taken from the midlet's screen size. keyPressed
 * changes scrollOffset, selectedItem or state and repaints at once. run is the body of the thread
 * started from screen 2.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

public final class MenuCanvas extends FullCanvas implements Runnable {
    /**
     * 1 is the text screen, 2 exit, 3 scores and 4 high scores; any other value draws only the
     * fill and the border.
     */
    private int state;

    /**
     * Half the midlet's screen size. paint doubles it with <<1, so an odd size loses one pixel,
     * which the final white fills cover.
     */
    private int halfWidth;
    private int halfHeight;
    private MainMidlet midlet;
    private Thread thread;
    /**
     * Set by loadText, and must be non-null before state 1 is painted.
     */
    private String lines[];
    private int lineHeight;
    /**
     * Zero or negative: the text is shifted up by this many pixels, always a multiple of
     * (visibleLines-1)*lineHeight = 156.
     */
    private int scrollOffset;
    private int visibleLines;
    /**
     * Page of the high-score list: 1 for places 1 to 5, 2 for places 6 to 10.
     */
    private int selectedItem = 1;
    /**
     * Gap between a name and its score, and half the height of one list entry.
     */
    private int spacing;

    public MenuCanvas(MainMidlet midlet) {
        this.midlet = midlet;
        halfWidth = midlet.screenWidth / 2;
        halfHeight = midlet.screenHeight / 2;
        lineHeight = 13;
        visibleLines = 13;
        spacing = 15;
    }

    /**
     * Reopening a screen starts the text at its top.
     */
    public final void setState(int s) {
        scrollOffset = 0;
        state = s;
    }

    public final void paint(Graphics g) {
        g.setColor(213, 255, 255);
        // Clears the whole even-sized area before any screen draws.
        g.fillRect(0, 0, halfWidth << 1, halfHeight << 1);

        if (state == 1) {
            midlet.gameScreen.drawBackground(g, Graphics.HCENTER | Graphics.VCENTER, midlet.gameScreen.backgroundX, midlet.gameScreen.backgroundY);

            int maxLines = -(scrollOffset / lineHeight) + visibleLines;
            if (maxLines > lines.length)
                maxLines = lines.length;

            g.setColor(255, 255, 255);
            for (int i = -(scrollOffset / lineHeight); i < maxLines; i++) {
                if (i == 0) {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                } else if (lines[i - 1].equals("")) {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                } else {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                }
                // y is 15 + i*13 + scrollOffset, so the first visible line lands at y 15 on every
                // page.
                g.drawString(lines[i], halfWidth, 15 + i * lineHeight+scrollOffset, Graphics.HCENTER | Graphics.TOP);
            }
            g.setColor(0, 0, 0);

            int dx = halfWidth + 8;
            int dy = (halfHeight << 1) - 15;
            int dyDown = (halfHeight << 1) - 15;

            // Up chevron only when scrolled. Down chevron while lines remain past the page, by the
            // same test that lets DOWN scroll.
            if (scrollOffset < 0) {
                g.drawLine(dx - 10, dy + 3, dx - 7, dy + 6);
                g.drawLine(dx - 9, dy + 3, dx - 6, dy + 6);
                g.drawLine(dx - 9, dy + 3, dx - 12, dy + 6);
                g.drawLine(dx - 10, dy + 3, dx - 13, dy + 6);
            }

            if (visibleLines - (scrollOffset / lineHeight) <= lines.length) {
                g.drawLine(dx - 7, dyDown + 8, dx - 10, dyDown + 11);
                g.drawLine(dx - 6, dyDown + 8, dx - 9, dyDown + 11);
                g.drawLine(dx - 12, dyDown + 8, dx - 9, dyDown + 11);
                g.drawLine(dx - 13, dyDown + 8, dx - 10, dyDown + 11);
            }

            g.setColor(255, 255, 255);
            // Bottom command bar: a white strip 15 px high with a black line on top, and a Back
            // label at the right for the right softkey.
            g.fillRect(0, (halfHeight << 1) - 15, halfWidth << 1, 15);
            g.setColor(0, 0, 0);
            g.drawLine(0, (halfHeight << 1) - 15, halfWidth << 1,(halfHeight << 1) - 15);

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL));
            g.drawString("Back", (halfWidth << 1) - 3, (halfHeight << 1) - 1,Graphics.RIGHT | Graphics.BOTTOM);

        } else if (state == 2) {

            // This runs inside paint(): both sound players are set to 0, and the first paint starts
            // a thread whose run() closes the application after two seconds.
            GameEngine.soundPlayer.setPlayerState(0, 0);
            GameEngine.soundPlayer.setPlayerState(1, 0);
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
            midlet.gameScreen.drawBackground(g, Graphics.HCENTER | Graphics.VCENTER, midlet.gameScreen.backgroundX, midlet.gameScreen.backgroundY);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                   Font.SIZE_SMALL));
            g.setColor(255, 255, 255);
            // Both title lines are centred one pixel left of the middle and stacked 17 px apart
            // above the centre.
            final int center = halfWidth - 1;
            g.drawString("Thanks for playing", center, halfHeight - 3 - 17,Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("Bubble Pop", center, halfHeight - 3,
                         Graphics.HCENTER | Graphics.BOTTOM);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                                   Font.SIZE_SMALL));
            g.drawString("Powered by Examplesoft", halfWidth, halfHeight + 26 - 12,Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("www.examplesoft.example", halfWidth, halfHeight + 39 - 12,Graphics.HCENTER | Graphics.BOTTOM);
            g.setColor(255, 255, 255);
            g.fillRect(0, (halfHeight << 1) - 15, halfWidth << 1, 15);
            g.setColor(0, 0, 0);
            // line between body and command area
            g.drawLine(0, (halfHeight << 1) - 15, halfWidth << 1,
                       (halfHeight << 1) - 15);
        } else if (state == 3) {
            midlet.gameScreen.drawBackground(g, Graphics.HCENTER | Graphics.VCENTER, midlet.gameScreen.backgroundX, midlet.gameScreen.backgroundY);

            // scores[0] is shown as the top score and scores[1] as the last score.
            int top = MainMidlet.session.scores[0];
            int last = MainMidlet.session.scores[1];
            int center = halfWidth - 1;

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,Font.SIZE_SMALL));
            // creates a drop shadow effect
            g.setColor(0, 0, 0);
            g.drawString("Your Scores", center + 1,halfHeight - 80 + 1, Graphics.HCENTER | Graphics.BOTTOM);
            g.setColor(255, 255, 255);
            g.drawString("Top Score", center + 1, halfHeight - 50 + 1,Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("Last Score", center + 1, halfHeight - 10 + 1,Graphics.HCENTER | Graphics.BOTTOM);
            // draw the text
            g.setColor(255, 255, 0);
            g.drawString("Your Scores", center, halfHeight - 80,
                         Graphics.HCENTER | Graphics.BOTTOM);
            g.setColor(0, 0, 255);
            g.drawString("Top Score", center, halfHeight - 50,
                         Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("Last Score", center, halfHeight - 10,
                         Graphics.HCENTER | Graphics.BOTTOM);
            // shows the scores
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL));
            g.setColor(255, 255, 255);
            g.drawString("" + top, center + 1, halfHeight - 30 + 1,Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("" + last, center + 1, halfHeight + 10 + 1,Graphics.HCENTER | Graphics.BOTTOM);
            g.setColor(0, 0, 255);
            g.drawString("" + top, center, halfHeight - 30,Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("" + last, center, halfHeight + 10,Graphics.HCENTER | Graphics.BOTTOM);
            // draws the Bottom Bar
            g.setColor(255, 255, 255);
            g.fillRect(0, (halfHeight << 1) - 15, halfWidth << 1, 15);
            g.setColor(0, 0, 0);
            // line between body and command area
            g.drawLine(0, (halfHeight << 1) - 15, halfWidth << 1,(halfHeight << 1) - 15);
            // font for the command bar
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL));
            // just puts something in the command bar...
            g.drawString("Back", (halfWidth << 1) - 3, (halfHeight << 1) - 1,Graphics.RIGHT | Graphics.BOTTOM);

            // draws the Upload Score text
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL));

            g.setColor(0, 0, 0);
            // Same shadow method as the headings: black one pixel down and right, then the cyan
            // text on top.
            g.drawString("Upload your last score", halfWidth + 1,halfHeight - 11 + 1 + 48,Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("by pressing the update", halfWidth + 1,halfHeight - 11 + 1 + 60,Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("softkey button.", halfWidth + 1,halfHeight - 11 + 1 + 72,Graphics.HCENTER | Graphics.BOTTOM);

            g.setColor(0, 255, 255);
            g.drawString("Upload your last score", halfWidth,halfHeight - 11 + 48,Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("by pressing the Update", halfWidth,halfHeight - 11 + 60,Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("softkey button.", halfWidth,halfHeight - 11 + 72,Graphics.HCENTER | Graphics.BOTTOM);

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL));
            g.setColor(0, 0, 0);
            // Label for the left softkey (-6), which starts the upload in keyPressed.
            g.drawString("Update", 4, (halfHeight << 1) - 1,Graphics.LEFT | Graphics.BOTTOM);

            g.setClip(0, 0, getWidth(), getHeight());
        } else if (state == 4) {
            midlet.gameScreen.drawBackground(g, Graphics.HCENTER | Graphics.VCENTER, midlet.gameScreen.backgroundX, midlet.gameScreen.backgroundY);

            g.setColor(255, 255, 255);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

            g.drawString("Hall Of Fame", halfWidth - 1, 20, Graphics.HCENTER | Graphics.BOTTOM);
            // A connection error replaces the list with the wrapped errorMessage. Otherwise the
            // list is drawn only once connecting is false.
            if (midlet.gameScreen.connectionError) {
                //Error message
                g.drawString("Error Message", halfWidth, 80,Graphics.HCENTER | Graphics.BOTTOM);
                drawWrapped(midlet.gameScreen.errorMessage, g);
            } else {
                if (!GameEngine.connecting) {
                    // Rows 1 to 10 of highScores are places 1 to 10, with the name in column 0 and
                    // the score in column 1; row 0 is not listed. Each entry is 30 px tall, with
                    // the name at y 30+i*30 and the score 15 px below. Page 2 reuses the same
                    // slots with i-5.
                    for (int i = 0; i < 10; i++) {
                        // A missing or short row throws here and is skipped, leaving its slot
                        // empty while the other entries still draw.
                        try {
                            if (i < 5 && selectedItem == 1) {
                                //Write the nicknames
                                g.drawString((i + 1) + ". " + midlet.gameScreen.highScores[i + 1][0], 15, 30 + (i * (spacing * 2)), Graphics.LEFT | Graphics.TOP);
                                //Write the scores
                                g.drawString(midlet.gameScreen.highScores[i + 1][1], 40, 30 + ((i * (spacing * 2)) + spacing), Graphics.LEFT | Graphics.TOP);

                            } else if (i >= 5 && i < 10 && selectedItem == 2) {
                                //Nickname
                                g.drawString((i + 1) + ". " +midlet.gameScreen.highScores[i + 1][0], 15, 30 + ((i - 5) * (spacing * 2)), Graphics.LEFT | Graphics.TOP);
                                //Score
                                g.drawString(midlet.gameScreen.highScores[i + 1][1], 40, 30 + (((i - 5) * (spacing * 2)) + spacing), Graphics.LEFT | Graphics.TOP);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    g.drawString("Connecting...", halfWidth, 80,Graphics.HCENTER | Graphics.BOTTOM);
                }
            }
            // Page chevrons sit 12 px higher than on the text screen, above the bar: up on page 2,
            // down on page 1.
            if (!midlet.gameScreen.connectionError) {
                g.setColor(255, 255, 255);
                int dx = halfWidth + 8;
                int dy = (halfHeight << 1) - 27;
                int dyDown = (halfHeight << 1) - 27;
                if (selectedItem == 2) {
                    g.drawLine(dx - 10, dy + 3, dx - 7, dy + 6);
                    g.drawLine(dx - 9, dy + 3, dx - 6, dy + 6);
                    g.drawLine(dx - 9, dy + 3, dx - 12, dy + 6);
                    g.drawLine(dx - 10, dy + 3, dx - 13, dy + 6);
                }

                if (selectedItem == 1) {
                    g.drawLine(dx - 7, dyDown + 8, dx - 10, dyDown + 11);
                    g.drawLine(dx - 6, dyDown + 8, dx - 9, dyDown + 11);
                    g.drawLine(dx - 12, dyDown + 8, dx - 9, dyDown + 11);
                    g.drawLine(dx - 13, dyDown + 8, dx - 10, dyDown + 11);
                }
            }
            g.setColor(255, 255, 255);
            g.fillRect(0, (halfHeight << 1) - 15, halfWidth << 1, 15);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL));
            g.setColor(0, 0, 0);
            g.drawString("Back", (halfWidth << 1) - 3, (halfHeight << 1) - 1,Graphics.RIGHT | Graphics.BOTTOM);
            g.setClip(0, 0, getWidth(), getHeight());
        }
        g.setColor(255, 255, 255);
        // Blanks up to 100 px right of and below the drawn area, then frames it with a border one
        // pixel outside.
        g.fillRect(halfWidth << 1, 0, 100, getHeight());
        g.fillRect(0, halfHeight << 1, getWidth(), 100);
        g.setColor(0, 0, 0);
        g.drawRect(-1, -1, (halfWidth << 1) + 1, (halfHeight << 1) + 1);
        System.gc();
    }

    /**
     * Draws text centred in lines of at most 14 characters, starting at y halfHeight-10 and 15 px
     * apart. Each line breaks at the last space within reach, and that space is skipped. For
     * "Connection failed now" (21 characters), the last space at or before index 14 is at 10, so
     * "Connection" is drawn and pos moves to 11; 11+14 passes the end, so "failed now" follows.
     * With no space in range, the line is cut after 14 characters. text must not be null, since
     * its length is read before the try.
     */
    private void drawWrapped(String text, Graphics gr) {
        int length = text.length();
        int pos = 0;
        int x = halfWidth;
        int y = halfHeight - 10;

        // maximum number of characters per line
        int wraps = 14;
        try {
            // draws text until finished
            while (pos < length) {
                if(pos + wraps< length) {
                    // breaks the line at the last space within reach, or cuts a longer word
                    int lastSpace = text.lastIndexOf(' ', pos + wraps);
                    int end = lastSpace < pos ? pos + wraps : lastSpace;
                    String help = text.substring(pos, end);
                    gr.drawString(help, x, y,Graphics.HCENTER | Graphics.TOP);
                    pos = end == lastSpace ? end + 1 : end;
                }else {
                    String help = text.substring(pos);
                    gr.drawString(help, x, y,Graphics.HCENTER | Graphics.TOP);
                    pos = length;
                }
                y = y + 15;
            }
            // Resets the clip to the even-sized area after drawing.
            gr.setClip(0, 0, halfWidth << 1, halfHeight << 1);
        } catch (Exception e) {
        }
    }

    public final void keyPressed(int keyCode) {


        int gameAction = getGameAction(keyCode);

        // The right softkey (-7) shows the game loop from screens 1 and 3. state is kept, and the
        // branches below still run for the same key.
        if (keyCode == -7) {
            if (state == 1) {
                midlet.display.setCurrent(midlet.gameLoop);
            } else if (state == 3) {
                midlet.display.setCurrent(midlet.gameLoop);
            }

        }

        if (state == 1) {
            // Each step moves 12 of the 13 visible lines, so the last line of one page becomes the
            // first line of the next.
            switch (gameAction) {
                case DOWN:
                    if (visibleLines - (scrollOffset / lineHeight) <= lines.length) {
                        scrollOffset -= (visibleLines - 1) * lineHeight;
                    }
                    break;
                case UP:
                    if (scrollOffset < 0) {
                        scrollOffset += (visibleLines - 1) * lineHeight;
                    }
                    break;
            }
            // serviceRepaints makes the new page paint before the handler returns.
            repaint();
            serviceRepaints();

        } else if (state == 3) {

            // left softkey starts the score upload
            if (keyCode == -6) {
                // The upload opens on page 1 of the high-score screen, which shows Connecting...
                // while connecting is true. requestMode and connecting are set before the thread
                // starts.
                selectedItem = 1;
                GameEngine.requestMode = 3;
                GameEngine.connecting = true;
                GameEngine.networkThread = new Thread(midlet.gameScreen);
                GameEngine.networkThread.start();
                state = 4;
            }
            repaint();
            serviceRepaints();

        } else if (state == 4) {
            // The right softkey cancels the fetch. The loader is marked cancelled and inactive,
            // its connection reference is dropped, and its response becomes one row holding
            // "false" and a cancel message. The scores screen then returns.
            if (keyCode == -7) {
                ScoreLoader loader = midlet.gameScreen.scoreLoader;
                System.out.println("stop");
                loader.connection = null;
                loader.cancelled = true;
                loader.active = false;
                loader.response = new String[1][2];
                loader.response[0][0] = "false";
                loader.response[0][1] = "Connection Cancel...";
                System.out.println("stop!!!");
                state = 3;
            } else {
                // Any other key only switches the page, so selectedItem stays 1 or 2.
                switch (gameAction) {
                    case DOWN:
                        selectedItem = 2;
                        break;
                    case UP:
                        selectedItem = 1;
                        break;
                }
            }
            repaint();
            serviceRepaints();

        }
    }

    public final void run() {

        // waits on the exit screen before closing the application
        try {
            // pause
            Thread.sleep(2000);
        } catch (Exception ex) {
        }
        // after the pause the application is closed
        try {
            // With false, the midlet may refuse by throwing MIDletStateChangeException. That
            // refusal is ignored, and the application stays open.
            midlet.destroyApp(false);
        } catch (MIDletStateChangeException ex1) {
        }
    }

    /**
     * Each empty entry draws as a blank line and makes the next line bold. This array must exist
     * before state 1 is shown.
     */
    public final void loadText() {
        lines = new String[]{
                "Bubble Pop 1.0",
                "", "Instructions",
                "Press keypad number 5",
                "to rotate the colours.",
                "Use numbers 4 and 6 to",
                "move, 2 to increase",
                "speed. Connecting 3",
                "bubbles of the same",
                "colour; in a line: will",
                "cause the entire line",
                "to pop.",
                "", "Powered by:",
                "Examplesoft", "www.examplesoft.example"
        };
    }
}
