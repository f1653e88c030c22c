// Stand-in for AppCompat's ActionMenuView (F = mPresenter).
package androidx.appcompat.widget;

public class ActionMenuView {
    public b_2 F;
}
