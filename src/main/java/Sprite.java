/*
 * Moving sprite drawn from a horizontal strip of frameCount equal frames. It keeps a frame index,
 * a position, a velocity and a bounds box that starts at (minX, minY). animate steps the frame
 * every frameDelay calls. update animates, adds the velocity, applies the edge rule chosen by
 * moveMode and then stores the position. update returns 1 for an inactive sprite or one that left
 * its bounds in mode 3, and 0 otherwise.
 */
import javax.microedition.lcdui.Image;

public class Sprite {

    public Image image;
    public int frame;
    /**
     * Added to frame on each step; the constructor sets it to 1.
     */
    private int frameStep;
    /**
     * Calls between frame steps. 0 turns animation off, which keeps the colour frame of a
     * BubbleSprite fixed.
     */
    private int frameDelay;
    /**
     * Counts down from frameDelay, and the frame steps when it reaches 0.
     */
    private int frameTimer;
    public int frameCount;
    public int x;
    public int y;
    public int width;
    public int height;
    public int speed;
    public int dx;
    public int dy;
    public int minX;
    public int minY;
    public int boundsWidth;
    public int boundsHeight;
    // 1 wraps around the bounds, 2 bounces, 3 reports leaving the bounds, otherwise clamps and stops
    private int moveMode;
    private boolean paused = false;
    /**
     * Above 0 means active. Otherwise update does nothing and returns 1.
     */
    public int state = 1;

    // default constructor
    public Sprite() {}
    /**
     * The x velocity always starts at 0, speed at 10 and minX at 0. The sprite's own size comes
     * from the image, not from the bounds; a 140 px strip with 14 frames gives 10 px wide frames.
     * frameCount must be above zero.
     */
    public Sprite(Image nextImage, int frame, int speed, int delay, int frameCount, int x, int y, int movexChange, int movey,int MaxX,int MaxY,int minY,int boundsWidth,int boundsHeight,int moveFormat) {
        this.frameCount = frameCount;
        image = nextImage;
        setPosition(x, y);
        this.width = nextImage.getWidth() / this.frameCount;
        this.height = nextImage.getHeight();
        setVelocity(0, movey);
        this.frame = frame;
        this.frameStep = 1;
        this.frameDelay = delay;
        this.frameTimer = this.frameDelay;
        this.speed = 10;
        this.minX = 0;
        this.minY = minY;
        this.boundsWidth = boundsWidth;
        this.boundsHeight = boundsHeight;
        this.moveMode = moveFormat;
    }

    public final void animate() {
        // With delay 3, the frame steps on every third call. Stepping past the last frame wraps to
        // 0, and stepping below 0 wraps to frameCount-1.
        if (this.frameDelay > 0 && --this.frameTimer <= 0) {
            this.frameTimer = this.frameDelay;
            this.frame += this.frameStep;
            if (this.frame >= this.frameCount) {
                this.frame = 0;
            } else if (this.frame < 0) {
                this.frame = this.frameCount - 1;
            }
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setVelocity(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public int update() {
        if (this.state <= 0)  return 1;
        animate();
        int oldX = this.x;
        int oldY = this.y;
        int newX = oldX + this.dx;
        int newY = oldY + this.dy;

        // Wrap: a sprite wholly off one edge reappears just outside the opposite edge. With minX
        // 0, boundsWidth 140 and width 10, newX -11 becomes 140.
        if (this.moveMode == 1) {
            if (newX + this.width < this.minX) {
                newX = this.minX + this.boundsWidth;
            } else if (newX  > this.minX + this.boundsWidth) {
                newX = this.minX - this.width;
            }

            if (newY + this.height < this.minY) {
                newY = this.minY + this.boundsHeight;
            } else if (newY  > this.minY + this.boundsHeight) {
                newY = this.minY - this.height;
            }
        } else if (this.moveMode == 2) {
            // Bounce: the crossed edge is clamped and only that axis's velocity is reversed.
            int newdx = dx;
            int newdy = dy;
            boolean bounce = false;

            if (newX < this.minX) {
                newX = minX;
                newdx = -newdx;
                bounce = true;
            } else if (newX + this.width > this.minX + this.boundsWidth) {
                newX = this.minX + this.boundsWidth - width;
                newdx = -newdx;
                bounce = true;
            }

            if (newY < this.minY) {
                newY = this.minY;
                newdy = -newdy;
                bounce = true;
            } else if (newY + this.height > this.minY + this.boundsHeight) {
                newY = this.minY + this.boundsHeight - this.height;
                newdy = -newdy;
                bounce = true;
            }

            if (bounce)
                setVelocity(newdx, newdy);
        } else if (this.moveMode == 3) {
            // Leaving the bounds returns 1 before setPosition, so the sprite keeps its last
            // position.
            if (newX + this.width < this.minX || newX  > this.minX + this.boundsWidth
                   || newY + this.height < this.minY || newY > this.minY + this.boundsHeight) {
                return 1;
            }
        } else {

                // Default clamp: x is held in minX..minX+boundsWidth-width, which is 0..130 in the
                // example above. Any clamp on either axis stops both velocities.
                if (newX < this.minX || newX > this.minX + this.boundsWidth - this.width) {
                    newX = Math.max(this.minX, Math.min(newX, this.minX + this.boundsWidth - this.width));
                    setVelocity(0, 0);
                }

                if (newY < this.minY || newY > this.minY + this.boundsHeight - this.height) {
                    newY = Math.max(this.minY,Math.min(newY, this.minY + this.boundsHeight - this.height));
                    setVelocity(0, 0);
                }


        }
        setPosition(newX, newY);
        return 0;
    }

}
