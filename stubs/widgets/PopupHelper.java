// Stand-in for AppCompat's MenuPopupHelper (the action-menu overflow popup), shown through a PopupWindow.
package widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupHelper {
    public View anchor;
    public final PopupWindow popup;

    public PopupHelper(View anchor, View content) {
        this.anchor = anchor;
        this.popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /**
     * Ignores showTitle, which the real helper uses to show the menu header.
     */
    public void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        popup.showAsDropDown(anchor, useOffsets ? xOffset : 0, useOffsets ? yOffset : 0);
    }
}
