// Stand-in for AppCompat's Toolbar (n = mMenuView).
package androidx.appcompat.widget;

public class Toolbar {
    public ActionMenuView n;
}
