// Stand-in for AppCompat's MenuPopupWindow and its drop-down list view.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ListView;

public class MenuPopupWindow {

    public static class MenuDropDownListView extends ListView {
        public MenuDropDownListView(Context context) {
            super(context);
        }
    }
}
