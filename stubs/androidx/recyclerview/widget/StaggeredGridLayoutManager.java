// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager: J() = checkForGaps.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    public final RecyclerView recyclerView;
    // Start line of the first item in each span.
    public final int[] spanStarts;

    public StaggeredGridLayoutManager(RecyclerView recyclerView, int spanCount) {
        this.recyclerView = recyclerView;
        this.spanStarts = new int[spanCount];
    }

    // Spans that start on different lines leave a gap at the top: the layout is redone.
    public boolean J() {
        for (int start : spanStarts) {
            if (start != spanStarts[0]) {
                recyclerView.requestLayout();
                return true;
            }
        }
        return false;
    }
}
