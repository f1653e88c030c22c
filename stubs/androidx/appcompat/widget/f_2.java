// Stand-in for AppCompat's ListPopupWindow (R8 name f_2): p = mDropDownList, I = mPopup, a() = show().
package androidx.appcompat.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class f_2 {
    public ListView p;
    public final PopupWindow I;
    public final View anchor;

    public f_2(View anchor, ListAdapter adapter, int height) {
        this.anchor = anchor;
        p = new ListView(anchor.getContext());
        p.setAdapter(adapter);
        I = new PopupWindow(p, ViewGroup.LayoutParams.WRAP_CONTENT, height);
    }

    public void a() {
        if (I.isShowing()) {
            I.update(anchor, -1, -1);
        } else {
            I.showAsDropDown(anchor);
        }
    }
}
