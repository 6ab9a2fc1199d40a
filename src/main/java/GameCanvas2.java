/*
 * Full-screen canvas that paints one of four screens chosen by state: 1 is a scrollable text list
 * from lines, 2 is a splash whose first paint starts a thread that waits two seconds and then
 * destroys the midlet, 3 shows the stored top and last scores, and 4 shows a two-page online
 * high-score table read from the midlet's game screen. The screens share the width, height and
 * line metrics set in the constructor, and setState also zeroes the scroll offset. keyReleased
 * moves between screens: key code 22 or 23 (either sign) hands the display back to the game loop
 * from states 1, 3 and 5, key code 21 in state 3 starts a network thread and switches to state 4,
 * and up or down scroll the list or turn the table page. Every paint starts by filling the screen
 * white and ends by framing the design area and blanking anything right of or below it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

public final class GameCanvas2 extends Canvas implements Runnable {
    /**
     * Selects the screen that paint draws and that keyReleased handles: 1 text list, 2 splash, 3
     * scores, 4 high-score table; state 5 is only checked for the return key.
     */
    public int state;
    private int halfWidth;
    private int halfHeight;
    private int lineHeight;
    /**
     * Pixel offset of the text list, zero or negative, changed by whole pages of (visibleLines -
     * 1) * lineHeight = 154 pixels.
     */
    private int scrollOffset;
    private int visibleLines;
    private int rowSpacing;
    private MainMidlet midlet;
    private Thread thread;
    /**
     * Text for state 1, which must be set before that screen is painted; a line that follows an
     * empty string is drawn as a heading.
     */
    public String[] lines;
    /**
     * High-score page, 1 for entries 1 to 5 and 2 for entries 6 to 10; reset to 1 when an upload
     * starts.
     */
    private int page;
    
    public GameCanvas2(final MainMidlet midlet) {
        this.page = 1;
        this.midlet = midlet;
        // The screen is treated as twice halfWidth by twice halfHeight, so an odd width or height
        // loses one pixel.
        this.halfWidth = midlet.screenWidth / 2;
        this.halfHeight = midlet.screenHeight / 2;
        this.lineHeight = 11;
        this.visibleLines = 15;
        this.rowSpacing = 17;
        this.setFullScreenMode(true);
    }
    
    public final void setState(final int state) {
        // Zeroing the offset makes a newly shown text list start at its first line.
        this.scrollOffset = 0;
        this.state = state;
    }
    
    public final void paint(final Graphics graphics) {
        graphics.setColor(255, 255, 255);
        // Fills the whole screen white so nothing from the previous screen shows through.
        graphics.fillRect(0, 0, this.halfWidth << 1, this.halfHeight << 1);
        if (this.state == 1) {
            this.midlet.gameScreen.drawBackground(graphics, Graphics.HCENTER | Graphics.VCENTER, this.midlet.gameScreen.backgroundX, this.midlet.gameScreen.backgroundY);
            // The first shown index is -scrollOffset / lineHeight; for example, at offset -154 the
            // first index is 14 and lastLine is 29, reduced to lines.length if fewer lines exist.
            int lastLine = -this.scrollOffset / this.lineHeight + this.visibleLines;
            if (lastLine > this.lines.length) {
                lastLine = this.lines.length;
            }
            for (int i = -this.scrollOffset / this.lineHeight; i < lastLine; ++i) {
                // the first line and every line after a blank one is drawn as a heading
                if (i == 0 || this.lines[i - 1].equals("")) {
                    TextRenderer.setColor(255, 255, 0);
                    TextRenderer.drawText(graphics, this.lines[i], this.halfWidth, 13 + this.lineHeight * i + this.scrollOffset - 1, 3, 1);
                }
                else {
                    TextRenderer.setColor(255, 255, 200);
                    TextRenderer.drawText(graphics, this.lines[i], this.halfWidth, i * this.lineHeight + (this.lineHeight + 5) + this.scrollOffset, 2, 1);
                }
            }
            graphics.setClip(0, 0, 176, 208);
            graphics.setColor(0, 0, 0);
            final int arrowX = this.halfWidth + 8;
            final int upArrowY = (this.halfHeight << 1) - 30;
            final int downArrowY = (this.halfHeight << 1) - 30;
            // The up arrow is drawn only after scrolling down at least one page.
            if (this.scrollOffset < 0) {
                graphics.drawLine(arrowX - 10, upArrowY + 3, arrowX - 7, upArrowY + 6);
                graphics.drawLine(arrowX - 9, upArrowY + 3, arrowX - 6, upArrowY + 6);
                graphics.drawLine(arrowX - 9, upArrowY + 3, arrowX - 12, upArrowY + 6);
                graphics.drawLine(arrowX - 10, upArrowY + 3, arrowX - 13, upArrowY + 6);
            }
            // The down arrow is drawn only while lines lie beyond the current page: with 20 lines,
            // 14 < 19 at offset 0 draws it, and 28 < 19 at offset -154 does not.
            if (this.visibleLines - 1 - this.scrollOffset / this.lineHeight < this.lines.length - 1) {
                graphics.drawLine(arrowX - 7, downArrowY + 8, arrowX - 10, downArrowY + 11);
                graphics.drawLine(arrowX - 6, downArrowY + 8, arrowX - 9, downArrowY + 11);
                graphics.drawLine(arrowX - 12, downArrowY + 8, arrowX - 9, downArrowY + 11);
                graphics.drawLine(arrowX - 13, downArrowY + 8, arrowX - 10, downArrowY + 11);
            }
            graphics.setColor(255, 255, 255);
            // An 18-pixel white bar across the bottom covers any list text that runs into it and
            // carries the Back label.
            graphics.fillRect(0, (this.halfHeight << 1) - 18, this.halfWidth << 1, 18);
            graphics.setColor(0, 0, 0);
            graphics.drawLine(0, (this.halfHeight << 1) - 18, this.halfWidth << 1, (this.halfHeight << 1) - 18);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.drawString("Back", (this.halfWidth << 1) - 3, (this.halfHeight << 1) - 1, Graphics.RIGHT | Graphics.BOTTOM);
        }
        else if (this.state == 2) {
            // Sound players 0 and 1 are both given state 0 each time the splash is painted.
            GameEngine.soundPlayer.setPlayerState(0, 0);
            GameEngine.soundPlayer.setPlayerState(1, 0);
            // Only the first splash paint starts the thread; later repaints find it set and do not
            // start another.
            if (this.thread == null) {
                (this.thread = new Thread(this)).start();
            }
            this.midlet.gameScreen.drawBackground(graphics, Graphics.HCENTER | Graphics.VCENTER, this.midlet.gameScreen.backgroundX, this.midlet.gameScreen.backgroundY);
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
            this.midlet.gameScreen.drawBackground(graphics, Graphics.HCENTER | Graphics.VCENTER, this.midlet.gameScreen.backgroundX, this.midlet.gameScreen.backgroundY);
            // scores[0] is shown as the top score and scores[1] as the last score, both converted
            // to text by concatenation.
            final String topScore = "" + MainMidlet.session.scores[0];
            final String lastScore = "" + MainMidlet.session.scores[1];
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            graphics.setColor(0, 0, 0);
            // Each label is drawn twice, first one pixel down and right in a shadow colour, then
            // in its main colour at the given point.
            graphics.drawString("Your Scores", this.halfWidth - 1 + 1, this.halfHeight - 80 + 1, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.setColor(255, 255, 255);
            graphics.drawString("Top Score", this.halfWidth - 1 + 1, this.halfHeight - 50 + 1, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("Last Score", this.halfWidth - 1 + 1, this.halfHeight - 10 + 1, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.setColor(255, 255, 0);
            graphics.drawString("Your Scores", this.halfWidth - 1, this.halfHeight - 80, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.setColor(0, 0, 255);
            graphics.drawString("Top Score", this.halfWidth - 1, this.halfHeight - 50, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("Last Score", this.halfWidth - 1, this.halfHeight - 10, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(255, 255, 255);
            // The score values use the same two-pass shadow drawing in the plain font.
            graphics.drawString(topScore, this.halfWidth - 1 + 1, this.halfHeight - 30 + 1, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString(lastScore, this.halfWidth - 1 + 1, this.halfHeight + 10 + 1, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.setColor(0, 0, 255);
            graphics.drawString(topScore, this.halfWidth - 1, this.halfHeight - 30, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString(lastScore, this.halfWidth - 1, this.halfHeight + 10, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, (this.halfHeight << 1) - 18, 176, 18);
            graphics.setColor(0, 0, 0);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.drawString("Back", (this.halfWidth << 1) - 3, (this.halfHeight << 1) - 1, Graphics.RIGHT | Graphics.BOTTOM);
            graphics.setColor(0, 0, 0);
            // The upload hint is drawn in black one pixel down and right, then in cyan at its
            // place, 12 pixels per line.
            graphics.drawString("Upload your last score", this.halfWidth + 1, this.halfHeight - 11 + 1 + 48, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("by pressing the update", this.halfWidth + 1, this.halfHeight - 11 + 1 + 60, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("softkey button.", this.halfWidth + 1, this.halfHeight - 11 + 1 + 72, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.setColor(0, 255, 255);
            graphics.drawString("Upload your last score", this.halfWidth, this.halfHeight - 11 + 48, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("by pressing the update", this.halfWidth, this.halfHeight - 11 + 60, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("softkey button.", this.halfWidth, this.halfHeight - 11 + 72, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(0, 0, 0);
            // The Update label at the left pairs with key code 21, which keyReleased handles in
            // state 3 to start the upload.
            graphics.drawString("Update", 4, (this.halfHeight << 1) - 1, Graphics.LEFT | Graphics.BOTTOM);
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        }
        else if (this.state == 4) {
            if (this.midlet.gameScreen.backgroundImage == null) {
                this.midlet.gameScreen.drawBackground(graphics, Graphics.HCENTER | Graphics.VCENTER, this.midlet.gameScreen.backgroundX, this.midlet.gameScreen.backgroundY);
            }
            this.midlet.gameScreen.drawBackground(graphics, Graphics.HCENTER | Graphics.VCENTER, this.midlet.gameScreen.backgroundX, this.midlet.gameScreen.backgroundY);
            graphics.setColor(255, 255, 255);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.drawString("Hall Of Fame", this.halfWidth - 1, 20, Graphics.HCENTER | Graphics.BOTTOM);
            // After a failed connection, only the heading and the wrapped error text are drawn,
            // with no table and no Back bar.
            if (this.midlet.gameScreen.connectionError) {
                graphics.drawString("Error Message", this.halfWidth, 45, Graphics.HCENTER | Graphics.BOTTOM);
                this.drawWrappedText(this.midlet.gameScreen.errorMessage, graphics);
            }
            else {
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                // While the network thread runs, only "Connecting..." is shown.
                if (!GameEngine.connecting) {
                    // Rows come from highScores[1] to [10], so index 0 is never shown. Page 1
                    // shows entries 1 to 5 and page 2 shows entries 6 to 10.
                    for (int i = 0; i < 10; ++i) {
                        // Each entry takes two rows 34 pixels apart: its first field after the
                        // rank at x 15, its second field 17 pixels lower at x 40; for example, i =
                        // 2 on page 1 draws at y 91 and 108.
                        try {
                            if (i < 5 && this.page == 1) {
                                graphics.drawString("" + (i + 1) + ". " + this.midlet.gameScreen.highScores[i + 1][0], 15, 23 + i * (this.rowSpacing << 1), Graphics.LEFT | Graphics.TOP);
                                graphics.drawString(this.midlet.gameScreen.highScores[i + 1][1], 40, 23 + (i * (this.rowSpacing << 1) + this.rowSpacing), Graphics.LEFT | Graphics.TOP);
                            }
                            else if (i >= 5 && i < 10 && this.page == 2) {
                                graphics.drawString("" + (i + 1) + ". " + this.midlet.gameScreen.highScores[i + 1][0], 15, 23 + (i - 5) * (this.rowSpacing << 1), Graphics.LEFT | Graphics.TOP);
                                graphics.drawString(this.midlet.gameScreen.highScores[i + 1][1], 40, 23 + ((i - 5) * (this.rowSpacing << 1) + this.rowSpacing), Graphics.LEFT | Graphics.TOP);
                            }
                        }
                        catch (Exception ex) {}
                    }
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, (this.halfHeight << 1) - 18, 176, 18);
                    graphics.setColor(0, 0, 0);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    graphics.drawString("Back", (this.halfWidth << 1) - 3, (this.halfHeight << 1) - 1, Graphics.RIGHT | Graphics.BOTTOM);
                }
                else {
                    graphics.drawString("Connecting...", this.halfWidth, 80, Graphics.HCENTER | Graphics.BOTTOM);
                }
            }
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        }
        // The frame is drawn inside the 176 by 208 clip, then the clip is widened so the fills can
        // blank any screen area past twice halfWidth or twice halfHeight.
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
        // Garbage collection is requested after every paint.
        System.gc();
    }
    
    /**
     * Breaks s at the last space at or before 14 characters past the current start, or after 14
     * characters where there is no such space. Each piece is drawn centred, 15 pixels apart,
     * starting 10 pixels above the middle.
     */
    private void drawWrappedText(final String s, final Graphics graphics) {
        // s must not be null, since length() is called outside the try.
        final int length = s.length();
        int y = this.halfHeight - 10;
        try {
            int start = 0;
            int spaceIndex = 0;
            while (start < length) {
                if (start + 14 < length) {
                    spaceIndex = s.lastIndexOf(' ', start + 14);
                    // If no space lies between start and start + 14, the text is cut hard at 14
                    // characters.
                    final int end = spaceIndex < start ? start + 14 : spaceIndex;
                    graphics.drawString(s.substring(start, end), this.halfWidth, y, Graphics.HCENTER | Graphics.TOP);
                    // After a break at a space, the space itself is skipped so the next line does
                    // not begin with it.
                    start = end == spaceIndex ? end + 1 : end;
                }
                else {
                    graphics.drawString(s.substring(start), this.halfWidth, y, Graphics.HCENTER | Graphics.TOP);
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
     * Runs on the thread started by the splash screen; after the pause it asks the midlet to
     * destroy itself with unconditional false.
     */
    public final void run() {
        try {
            Thread.sleep(2000L);
        }
        catch (Exception ex) {}
        try {
            this.midlet.destroyApp(false);
        }
        catch (MIDletStateChangeException ex2) {}
    }
    
    public final void keyReleased(final int keyCode) {
        // The game action maps device key codes to UP and DOWN for scrolling and paging, while the
        // softkeys are matched by raw key code.
        final int gameAction = this.getGameAction(keyCode);
        System.out.println("keycode=" + keyCode);
        // The display is handed back to the game loop only from states 1, 3 and 5; in state 4 the
        // same keys are handled below instead.
        if (keyCode == 23 || keyCode == -23 || keyCode == 22 || keyCode == -22) {
            if (this.state == 1 || this.state == 3 || this.state == 5) {
                this.midlet.display.setCurrent(this.midlet.gameLoop);
            }
        }
        else if ((keyCode == 22 || keyCode == -22) && this.state == 3) {
            this.midlet.display.setCurrent(this.midlet.gameLoop);
        }
        if (this.state == 1) {
            // A page moves by visibleLines - 1 lines (154 pixels), so the last line of one page
            // repeats at the top of the next.
            switch (gameAction) {
                case UP: {
                    if (this.scrollOffset < 0) {
                        // Scrolling up is allowed only while the offset is negative, so it never
                        // goes above zero.
                        this.scrollOffset += (this.visibleLines - 1) * this.lineHeight;
                        break;
                    }
                    break;
                }
                case DOWN: {
                    // With 20 lines, offset 0 gives 15 < 20 and scrolls to -154; there 15 + 14 =
                    // 29 is not below 20, so scrolling stops.
                    if (this.visibleLines - this.scrollOffset / this.lineHeight < this.lines.length) {
                        this.scrollOffset -= (this.visibleLines - 1) * this.lineHeight;
                        break;
                    }
                    break;
                }
            }
            this.repaint();
            // serviceRepaints makes the repaint finish before the key handler returns.
            this.serviceRepaints();
        }
        else if (this.state == 3) {
            if (keyCode == 21 || keyCode == -21) {
                this.page = 1;
                // connecting is set before the thread starts so that state 4 paints
                // "Connecting..." and not a stale table.
                GameEngine.requestMode = 3;
                GameEngine.connecting = true;
                (GameEngine.networkThread = new Thread(this.midlet.gameScreen)).start();
                // state is assigned directly, not through setState, so the scroll offset is left
                // unchanged.
                this.state = 4;
            }
            this.repaint();
            this.serviceRepaints();
        }
        else if (this.state == 4) {
            if (keyCode == 22 || keyCode == -22) {
                // Returning from the table clears the stored thread reference and shows the scores
                // screen again.
                GameEngine.networkThread = null;
                this.state = 3;
            }
            else {
                switch (gameAction) {
                    // UP and DOWN select page 1 or 2 directly; further presses in the same
                    // direction keep the same page.
                    case UP: {
                        this.page = 1;
                        break;
                    }
                    case DOWN: {
                        this.page = 2;
                        break;
                    }
                }
            }
            this.repaint();
            this.serviceRepaints();
        }
    }
}
