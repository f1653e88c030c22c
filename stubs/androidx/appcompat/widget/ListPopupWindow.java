// Stand-in for AppCompat's ListPopupWindow.
package androidx.appcompat.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class ListPopupWindow {
    public ListView mDropDownList;
    public final PopupWindow mPopup;
    public final View anchor;

    public ListPopupWindow(View anchor, ListAdapter adapter, int height) {
        this.anchor = anchor;
        mDropDownList = new ListView(anchor.getContext());
        mDropDownList.setAdapter(adapter);
        mPopup = new PopupWindow(mDropDownList, ViewGroup.LayoutParams.WRAP_CONTENT, height);
    }

    public void show() {
        if (mPopup.isShowing()) {
            mPopup.update(anchor, -1, -1);
        } else {
            mPopup.showAsDropDown(anchor);
        }
    }
}
