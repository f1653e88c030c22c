// Stand-in for AppCompat's ActionMenuPresenter.
package androidx.appcompat.widget;

import android.view.View;

import app.bridge.VoiceDispatchTask;

import widgets.PopupHelper;

public class ActionMenuPresenter {
    public View mMenuView;
    public PopupHelper mOverflowPopup;
    public Object mPostedOpenRunnable;
    public PopupHelper overflow;

    // showOverflowMenu: posts the open-overflow runnable unless the popup shows or an open is already posted.
    public boolean showOverflowMenu() {
        if (overflow == null || mMenuView == null || mPostedOpenRunnable != null || (mOverflowPopup != null && mOverflowPopup.isShowing())) {
            return false;
        }
        VoiceDispatchTask open = new VoiceDispatchTask(2, overflow, this);
        mPostedOpenRunnable = open;
        mMenuView.post(open);
        return true;
    }
}
