import java.util.Vector;

public class SortedVector extends Vector {
    public SortedVector(ListOwner owner) {
        super(20, 5);
    }
    // binary search for the insertion point by speed
    public final int insertSorted(Sprite item) {
        int start = 0;
        int sdy = item.speed;
        int last = size();
        int pivot = 0;
        int edy = sdy + 1;
        while (start < last) {
            pivot = (start + last) / 2;
            edy = ((Sprite)elementAt(pivot)).speed;
            if (sdy < edy)  last = pivot;
            else start = pivot+1;
            if (sdy == edy) break;  // bail if we have it
        }
        if (sdy >= edy) pivot++;
        insertElementAt(item, pivot);
        return pivot;}
}
