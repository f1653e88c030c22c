// Stand-in for RecyclerView's DefaultItemAnimator: its pending and running animation lists.
package recycler;

import java.util.ArrayList;

public class ListItemAnimator extends ItemAnimationBase {
    public final ArrayList pendingRemovals = new ArrayList();
    public final ArrayList pendingMoves = new ArrayList();
    public final ArrayList pendingChanges = new ArrayList();
    public final ArrayList pendingAdditions = new ArrayList();
    public final ArrayList<ArrayList> movesList = new ArrayList<>();
    public final ArrayList<ArrayList> changesList = new ArrayList<>();
    public final ArrayList<ArrayList> additionsList = new ArrayList<>();
    public long moveDuration = 250;
    public long changeDuration = 250;
}
