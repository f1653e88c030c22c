// Stand-in for RecyclerView GapWorker's prefetch Task (view, neededNextFrame, viewVelocity, distanceToItem).
package rows;

import androidx.recyclerview.widget.RecyclerView;

public class Row {
    public RecyclerView view;
    public boolean pinned;
    public int group;
    public int index;
}
