import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Draws the text, splash, score and hall-of-fame screens, chosen by state 1 to 4. As a Runnable it
 * only waits and then ends the MIDlet after the splash.
 */
public final class GameCanvas2 extends Canvas implements Runnable {
    public int state;
    private int halfWidth;
    private int halfHeight;
    private int lineHeight;
    private int scrollOffset;
    private int visibleLines;
    private int rowSpacing;
    private MainMidlet midlet;
    private Thread thread;
    public String[] lines;
    private int page;
    
    /**
     * Only half sizes are kept and full sizes are rebuilt with << 1. An odd screen width of 177
     * gives halfWidth 88 and a 176-pixel layout.
     */
    public GameCanvas2(final MainMidlet midlet) {
        this.page = 1;
        this.midlet = midlet;
        this.halfWidth = midlet.screenWidth / 2;
        this.halfHeight = midlet.screenHeight / 2;
        this.lineHeight = 11;
        this.visibleLines = 15;
        this.rowSpacing = 17;
        this.setFullScreenMode(true);
    }
    
    /**
     * Any state change starts scrolled to the first line.
     */
    public final void setState(final int state) {
        this.scrollOffset = 0;
        this.state = state;
    }
    
    public final void paint(final Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.halfWidth << 1, this.halfHeight << 1);
        if (this.state == 1) {
            this.midlet.gameScreen.drawBackground(graphics, 3, this.midlet.gameScreen.backgroundX, this.midlet.gameScreen.backgroundY);
            // scrollOffset is zero or a negative multiple of lineHeight, so -scrollOffset /
            // lineHeight is the first visible line. At offset -154, lines 14 to 28 are drawn.
            int lastLine = -this.scrollOffset / this.lineHeight + this.visibleLines;
            // Clamping keeps the loop inside lines when the last page is short.
            if (lastLine > this.lines.length) {
                lastLine = this.lines.length;
            }
            for (int i = -this.scrollOffset / this.lineHeight; i < lastLine; ++i) {
                // the first line and every line after a blank one is drawn as a heading
                if (i == 0 || this.lines[i - 1].equals("")) {
                    TextRenderer.setColor(255, 255, 0);
                    // Headings sit 4 pixels higher than body lines: 12 + 11 * i against 16 + 11 *
                    // i, before the scroll offset is added.
                    TextRenderer.drawText(graphics, this.lines[i], this.halfWidth, 13 + this.lineHeight * i + this.scrollOffset - 1, 3, 1);
                }
                else {
                    TextRenderer.setColor(255, 255, 200);
                    TextRenderer.drawText(graphics, this.lines[i], this.halfWidth, i * this.lineHeight + (this.lineHeight + 5) + this.scrollOffset, 2, 1);
                }
            }
            graphics.setClip(0, 0, 176, 208);
            graphics.setColor(0, 0, 0);
            // Both arrows share one base y. The up arrow uses rows +3 to +6 and the down arrow +8
            // to +11, so they stack without overlapping.
            final int arrowX = this.halfWidth + 8;
            final int upArrowY = (this.halfHeight << 1) - 30;
            final int downArrowY = (this.halfHeight << 1) - 30;
            // The up arrow appears only once the text has been scrolled away from the top.
            if (this.scrollOffset < 0) {
                graphics.drawLine(arrowX - 10, upArrowY + 3, arrowX - 7, upArrowY + 6);
                graphics.drawLine(arrowX - 9, upArrowY + 3, arrowX - 6, upArrowY + 6);
                graphics.drawLine(arrowX - 9, upArrowY + 3, arrowX - 12, upArrowY + 6);
                graphics.drawLine(arrowX - 10, upArrowY + 3, arrowX - 13, upArrowY + 6);
            }
            // The left side is the index of the last visible line. With 15 visible lines, offset 0
            // and 20 lines, 14 < 19 shows the down arrow.
            if (this.visibleLines - 1 - this.scrollOffset / this.lineHeight < this.lines.length - 1) {
                graphics.drawLine(arrowX - 7, downArrowY + 8, arrowX - 10, downArrowY + 11);
                graphics.drawLine(arrowX - 6, downArrowY + 8, arrowX - 9, downArrowY + 11);
                graphics.drawLine(arrowX - 12, downArrowY + 8, arrowX - 9, downArrowY + 11);
                graphics.drawLine(arrowX - 13, downArrowY + 8, arrowX - 10, downArrowY + 11);
            }
            graphics.setColor(255, 255, 255);
            // The footer band is filled after the text, so any line reaching the bottom 18 pixels
            // is covered before "Back" is drawn.
            graphics.fillRect(0, (this.halfHeight << 1) - 18, this.halfWidth << 1, 18);
            graphics.setColor(0, 0, 0);
            graphics.drawLine(0, (this.halfHeight << 1) - 18, this.halfWidth << 1, (this.halfHeight << 1) - 18);
            graphics.setFont(Font.getFont(0, 0, 8));
            // Anchor 40 is BOTTOM | RIGHT, which pins the label to the lower right corner.
            graphics.drawString("Back", (this.halfWidth << 1) - 3, (this.halfHeight << 1) - 1, 40);
        }
        else if (this.state == 2) {
            // Both are stopped before run ends the app.
            GameEngine.soundPlayer.setPlayerState(0, 0);
            GameEngine.soundPlayer.setPlayerState(1, 0);
            if (this.thread == null) {
                (this.thread = new Thread(this)).start();
            }
            this.midlet.gameScreen.drawBackground(graphics, 3, this.midlet.gameScreen.backgroundX, this.midlet.gameScreen.backgroundY);
            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawText(graphics, "Powered by Sample Studio", this.halfWidth - 1, this.halfHeight - 35, 2, 1);
            TextRenderer.setColor(0, 255, 255);
            TextRenderer.drawText(graphics, "Bubble Pop", this.halfWidth - 1, this.halfHeight - 23, 3, 1);
            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawText(graphics, "Powered by Sample Studio", this.halfWidth, this.halfHeight + this.lineHeight - 8, 1, 1);
            TextRenderer.setColor(255, 153, 0);
            TextRenderer.drawText(graphics, "www.samplestudio.example", this.halfWidth, this.halfHeight + (this.lineHeight << 1) - 9, 2, 1);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, (this.halfHeight << 1) - 18, this.halfWidth << 1, 18);
            graphics.setColor(0, 0, 0);
            graphics.drawLine(0, (this.halfHeight << 1) - 18, this.halfWidth << 1, (this.halfHeight << 1) - 18);
        }
        else if (this.state == 3) {
            this.midlet.gameScreen.drawBackground(graphics, 3, this.midlet.gameScreen.backgroundX, this.midlet.gameScreen.backgroundY);
            // Index 0 is shown as the top score and index 1 as the last score.
            final String topScore = "" + MainMidlet.session.scores[0];
            final String lastScore = "" + MainMidlet.session.scores[1];
            graphics.setFont(Font.getFont(0, 1, 8));
            graphics.setColor(0, 0, 0);
            // Each label is drawn first one pixel down and right in a shadow colour, then in its
            // own colour on top. Swapping the order would hide the label under its shadow.
            graphics.drawString("Your Scores", this.halfWidth - 1 + 1, this.halfHeight - 80 + 1, 33);
            graphics.setColor(255, 255, 255);
            graphics.drawString("Top Score", this.halfWidth - 1 + 1, this.halfHeight - 50 + 1, 33);
            graphics.drawString("Last Score", this.halfWidth - 1 + 1, this.halfHeight - 10 + 1, 33);
            graphics.setColor(255, 255, 0);
            graphics.drawString("Your Scores", this.halfWidth - 1, this.halfHeight - 80, 33);
            graphics.setColor(0, 0, 255);
            graphics.drawString("Top Score", this.halfWidth - 1, this.halfHeight - 50, 33);
            graphics.drawString("Last Score", this.halfWidth - 1, this.halfHeight - 10, 33);
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.setColor(255, 255, 255);
            graphics.drawString(topScore, this.halfWidth - 1 + 1, this.halfHeight - 30 + 1, 33);
            graphics.drawString(lastScore, this.halfWidth - 1 + 1, this.halfHeight + 10 + 1, 33);
            graphics.setColor(0, 0, 255);
            graphics.drawString(topScore, this.halfWidth - 1, this.halfHeight - 30, 33);
            graphics.drawString(lastScore, this.halfWidth - 1, this.halfHeight + 10, 33);
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, (this.halfHeight << 1) - 18, 176, 18);
            graphics.setColor(0, 0, 0);
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.drawString("Back", (this.halfWidth << 1) - 3, (this.halfHeight << 1) - 1, 40);
            graphics.setColor(0, 0, 0);
            graphics.drawString("Upload your last score", this.halfWidth + 1, this.halfHeight - 11 + 1 + 48, 33);
            graphics.drawString("by pressing the update", this.halfWidth + 1, this.halfHeight - 11 + 1 + 60, 33);
            graphics.drawString("softkey button.", this.halfWidth + 1, this.halfHeight - 11 + 1 + 72, 33);
            graphics.setColor(0, 255, 255);
            graphics.drawString("Upload your last score", this.halfWidth, this.halfHeight - 11 + 48, 33);
            graphics.drawString("by pressing the update", this.halfWidth, this.halfHeight - 11 + 60, 33);
            graphics.drawString("softkey button.", this.halfWidth, this.halfHeight - 11 + 72, 33);
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.setColor(0, 0, 0);
            graphics.drawString("Update", 4, (this.halfHeight << 1) - 1, 36);
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        }
        else if (this.state == 4) {
            if (this.midlet.gameScreen.backgroundImage == null) {
                this.midlet.gameScreen.drawBackground(graphics, 3, this.midlet.gameScreen.backgroundX, this.midlet.gameScreen.backgroundY);
            }
            this.midlet.gameScreen.drawBackground(graphics, 3, this.midlet.gameScreen.backgroundX, this.midlet.gameScreen.backgroundY);
            graphics.setColor(255, 255, 255);
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.drawString("Hall Of Fame", this.halfWidth - 1, 20, 33);
            if (this.midlet.gameScreen.connectionError) {
                graphics.drawString("Error Message", this.halfWidth, 45, 33);
                this.drawWrappedText(this.midlet.gameScreen.errorMessage, graphics);
            }
            else {
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                // While connecting, "Connecting..." is drawn in place of both the list and the
                // footer.
                if (!GameEngine.connecting) {
                    // Rows come from hallOfFame[1] to [10], so index 0 is never shown. Page 1
                    // shows entries 1 to 5 and page 2 shows entries 6 to 10.
                    for (int i = 0; i < 10; ++i) {
                        try {
                            if (i < 5 && this.page == 1) {
                                // Each entry takes two rows 17 pixels apart. For i = 2 the name
                                // line sits at y 91 and the second line at 108.
                                graphics.drawString("" + (i + 1) + ". " + this.midlet.gameScreen.highScores[i + 1][0], 15, 23 + i * (this.rowSpacing << 1), 20);
                                graphics.drawString(this.midlet.gameScreen.highScores[i + 1][1], 40, 23 + (i * (this.rowSpacing << 1) + this.rowSpacing), 20);
                            }
                            else if (i >= 5 && i < 10 && this.page == 2) {
                                graphics.drawString("" + (i + 1) + ". " + this.midlet.gameScreen.highScores[i + 1][0], 15, 23 + (i - 5) * (this.rowSpacing << 1), 20);
                                graphics.drawString(this.midlet.gameScreen.highScores[i + 1][1], 40, 23 + ((i - 5) * (this.rowSpacing << 1) + this.rowSpacing), 20);
                            }
                        }
                        catch (Exception ex) {}
                    }
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, (this.halfHeight << 1) - 18, 176, 18);
                    graphics.setColor(0, 0, 0);
                    graphics.setFont(Font.getFont(0, 0, 8));
                    graphics.drawString("Back", (this.halfWidth << 1) - 3, (this.halfHeight << 1) - 1, 40);
                }
                else {
                    graphics.drawString("Connecting...", this.halfWidth, 80, 33);
                }
            }
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        }
        // The margins right of and below the layout are cleared twice. The first pass runs under
        // the fixed 176 by 208 clip; the second runs under the full-canvas clip, which also
        // reaches areas beyond it.
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(this.halfWidth << 1, 0, 100, this.getHeight());
        graphics.fillRect(0, this.halfHeight << 1, this.getWidth(), 100);
        graphics.setColor(0, 0, 0);
        graphics.drawRect(0, 0, (this.halfWidth << 1) - 1, (this.halfHeight << 1) - 1);
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(255, 255, 255);
        graphics.fillRect(this.halfWidth << 1, 0, 100, this.getHeight());
        graphics.fillRect(0, this.halfHeight << 1, this.getWidth(), 100);
        System.gc();
    }
    
    /**
     * Breaks s at the last space at or before 14 characters past the current start, or after 14
     * characters where there is no such space. Each piece is drawn centred, 15 pixels apart,
     * starting 10 pixels above the middle.
     */
    private void drawWrappedText(final String s, final Graphics graphics) {
        final int length = s.length();
        int y = this.halfHeight - 10;
        try {
            int start = 0;
            int spaceIndex = 0;
            while (start < length) {
                if (start + 14 < length) {
                    spaceIndex = s.lastIndexOf(32, start + 14);
                    final int end = spaceIndex < start ? start + 14 : spaceIndex;
                    graphics.drawString(s.substring(start, end), this.halfWidth, y, 17);
                    start = end == spaceIndex ? end + 1 : end;
                }
                else {
                    graphics.drawString(s.substring(start), this.halfWidth, y, 17);
                    start = length;
                }
                y += 15;
            }
            graphics.setClip(0, 0, this.halfWidth << 1, this.halfHeight << 1);
        }
        catch (Exception ex) {
            return;
        }
    }
    
    /**
     * destroyApp(false) may refuse with MIDletStateChangeException. That is ignored and the thread
     * just ends.
     */
    public final void run() {
        try {
            Thread.currentThread();
            Thread.sleep(2000L);
        }
        catch (Exception ex) {}
        try {
            this.midlet.destroyApp(false);
        }
        catch (MIDletStateChangeException ex2) {}
    }
    
    /**
     * Codes ±22 and ±23 switch states 1, 3 and 5 to the logo canvas before the per-state handling
     * runs.
     */
    public final void keyReleased(final int n) {
        final GameCanvas2 gameCanvas2 = this;
        final int gameAction = this.getGameAction(n);
        System.out.println("keycode=" + n);
        if (n == 23 || n == -23 || n == 22 || n == -22) {
            if (gameCanvas2.state == 1 || gameCanvas2.state == 3 || gameCanvas2.state == 5) {
                gameCanvas2.midlet.display.setCurrent(gameCanvas2.midlet.gameLoop);
            }
        }
        else if ((n == 22 || n == -22) && gameCanvas2.state == 3) {
            gameCanvas2.midlet.display.setCurrent(gameCanvas2.midlet.gameLoop);
        }
        if (gameCanvas2.state == 1) {
            // Game actions 1 and 6 are Canvas.UP and Canvas.DOWN. A page moves by visibleLines - 1
            // lines (154 pixels), so the last line of one page repeats at the top of the next.
            switch (gameAction) {
                case 1: {
                    // Offsets only change in whole pages from 0, so this check keeps scrollOffset
                    // at or below 0.
                    if (gameCanvas2.scrollOffset < 0) {
                        gameCanvas2.scrollOffset += (gameCanvas2.visibleLines - 1) * gameCanvas2.lineHeight;
                        break;
                    }
                    break;
                }
                case 6: {
                    // Scrolls only while lines remain below. With 20 lines, 15 < 20 allows one
                    // step to -154, after which 29 < 20 fails.
                    if (gameCanvas2.visibleLines - gameCanvas2.scrollOffset / gameCanvas2.lineHeight < gameCanvas2.lines.length) {
                        gameCanvas2.scrollOffset -= (gameCanvas2.visibleLines - 1) * gameCanvas2.lineHeight;
                        break;
                    }
                    break;
                }
            }
            gameCanvas2.repaint();
            gameCanvas2.serviceRepaints();
        }
        else if (gameCanvas2.state == 3) {
            if (n == 21 || n == -21) {
                gameCanvas2.page = 1;
                GameEngine.requestMode = 3;
                // connecting is set before the thread starts, so the next paint shows
                // "Connecting..." rather than the list.
                GameEngine.connecting = true;
                GameEngine.networkThread = null;
                (GameEngine.networkThread = new Thread(gameCanvas2.midlet.gameScreen)).start();
                gameCanvas2.state = 4;
            }
            gameCanvas2.repaint();
            gameCanvas2.serviceRepaints();
        }
        else if (gameCanvas2.state == 4) {
            if (n == 22 || n == -22) {
                GameEngine.networkThread = null;
                gameCanvas2.state = 3;
            }
            else {
                // UP shows entries 1 to 5 and DOWN shows entries 6 to 10.
                switch (gameAction) {
                    case 1: {
                        gameCanvas2.page = 1;
                        break;
                    }
                    case 6: {
                        gameCanvas2.page = 2;
                        break;
                    }
                }
            }
            gameCanvas2.repaint();
            gameCanvas2.serviceRepaints();
        }
    }
}
