// Stand-in for AppCompat's ActionMenuView (mPresenter).
package androidx.appcompat.widget;

public class ActionMenuView {
    public ActionMenuPresenter mPresenter;
}
