// Stand-in for AppCompat's ListViewAutoScrollHelper: auto-scroll state of a drop-down list.
package support;

import android.widget.ListView;

import androidx.appcompat.widget.MenuPopupWindow;

public class DropDownScroller {
    public final MenuPopupWindow.MenuDropDownListView targetView;
    public final ListView listView;
    public final FlingScroller scroller = new FlingScroller();
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public DropDownScroller(MenuPopupWindow.MenuDropDownListView target) {
        this.targetView = target;
        this.listView = target;
    }

    // Scrolls only while the list can still move in the velocity's direction.
    public boolean shouldAnimate() {
        int direction = (int) Math.signum(scroller.targetVelocity);
        return direction != 0 && listView.canScrollList(direction);
    }
}
