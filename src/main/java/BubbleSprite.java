import javax.microedition.lcdui.Image;

// Sprite subclass used by the game to display its moving bubbles.
public final class BubbleSprite extends Sprite {
    public static Image bubbleImage; // static bubbleImage object is common for all instances of this sprite subclass to display.

    // default constructor
    public BubbleSprite() {}

    // non-default constructor
    public BubbleSprite(int xPos, int yPos, int moveMode, int boundsWidth, int boundsHeight, int xVel, int yVel, int frame) {
        //                  image      frm spd del frms xpos ypos xvel yvel -   -   miny bw           bh            mode
        super(bubbleImage, frame, 1,   0,  14,  xPos, yPos,0,  0,  10,  0,   3,  boundsWidth, boundsHeight, 0);
    }

    // redefines Sprite update method
    public final int update() {
        if (state <= 0)  return 1;
        // The frame delay of 0 passed to Sprite stops animate() from changing frame, so the frame
        // set by GameTask stays as the bubble's colour cell.
        animate();  // animation procedure of provided images strip

        int imgX = x;   // get current x, y position
        int imgY = y;
        int nextX = imgX + dx; // set new position based on velocity
        int nextY = imgY + dy;

        // keeps the bubble inside the horizontal bounds
        if (nextX < minX || nextX > minX + boundsWidth - width) {
            // x is only clamped; the velocity is kept.
            nextX = Math.max(minX, Math.min(nextX, minX + boundsWidth - width)); // lock x inside bounds
        }

        // the bubble stops once it reaches the top of the field
        if (nextY < minY + 3) {
            // With minY 3 this triggers once nextY falls below 6; the bubble is clamped and
            // stopped.
            nextY = Math.max(minY, Math.min(nextY, minY + boundsHeight - height)); // lock y inside boundary
            setVelocity(0, 0);
        }
        setPosition(nextX, nextY);  // set new sprite position
        return 0;
    }
}
