/*
 * A Vector of sprites kept in ascending order of each sprite's speed value, so insertSorted, not
 * plain add, keeps that order.
 */
import java.util.Vector;

public class SortedSpriteList extends Vector
{
    public SortedSpriteList(final ListOwner set) {
        super(20, 5);
    }
    
    // binary search for the insertion point by priority
    public final int insertSorted(final Sprite sprite) {
        // On a tie the search stops and the sprite goes after the match: with speeds 1, 3, 5,
        // inserting 3 stops at mid 1 and inserts at index 2.
        int low = 0;
        int size = this.size();
        int mid = 0;
        final int priority = sprite.speed;
        int pivotPriority = priority + 1;
        while (size > low) {
            mid = (low + size) / 2;
            pivotPriority = ((Sprite)this.elementAt(mid)).speed;
            if (priority < pivotPriority) {
                size = mid;
            }
            else {
                low = mid + 1;
            }
            if (priority == pivotPriority) {
                break;
            }
        }
        if (priority >= pivotPriority) {
            mid++;
        }
        this.insertElementAt(sprite, mid);
        return mid;
    }
}
