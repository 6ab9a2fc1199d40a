import java.util.Vector;

public class SortedSpriteList extends Vector
{
    public SortedSpriteList(final ListOwner set) {
        // Starts with room for 20 sprites and grows by 5.
        super(20, 5);
    }
    
    // binary search for the insertion point by priority
    public final int insertSorted(final Sprite sprite) {
        int low = 0;
        int size = this.size();
        int mid = 0;
        final int priority = sprite.speed;
        // Starting one above priority makes an empty list insert at index 0.
        int priority2 = priority + 1;
        while (size > low) {
            mid = (low + size) / 2;
            priority2 = ((Sprite)this.elementAt(mid)).speed;
            if (priority < priority2) {
                size = mid;
            }
            else {
                low = mid + 1;
            }
            if (priority == priority2) {
                break;
            }
        }
        // Keeps ascending priority order and returns the index used. An equal priority goes just
        // after the match found, not necessarily after every equal.
        if (priority >= priority2) {
            mid++;
        }
        this.insertElementAt(sprite, mid);
        return mid;
    }
}
