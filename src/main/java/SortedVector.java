/*
 * Keeps Sprite items ordered by ascending speed: insertSorted binary-searches for a slot, inserts
 * there, and returns that index.
 */
import java.util.Vector;

public class SortedVector extends Vector {
    public SortedVector(ListOwner owner) {
        super(20, 5);
    }
    // binary search for the insertion point by speed
    public final int insertSorted(Sprite item) {
        int start = 0;
        int speed = item.speed;
        int last = size();
        int pivot = 0;
        int pivotSpeed = speed + 1;
        while (start < last) {
            pivot = (start + last) / 2;
            pivotSpeed = ((Sprite)elementAt(pivot)).speed;
            if (speed < pivotSpeed)  last = pivot;
            else start = pivot+1;
            if (speed == pivotSpeed) break;  // bail if we have it
        }
        // Example: speeds 1,3,5 and new speed 4 end at pivot 2 (speed 5), so 4 goes in at index 2.
        // If the vector is empty, pivotSpeed starts at speed+1, so the item goes in at 0. An equal
        // speed is placed after the match.
        if (speed >= pivotSpeed) pivot++;
        insertElementAt(item, pivot);
        return pivot;}
}
