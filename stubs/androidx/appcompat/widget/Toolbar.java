// Stand-in for AppCompat's Toolbar (mMenuView).
package androidx.appcompat.widget;

public class Toolbar {
    public ActionMenuView mMenuView;
}
