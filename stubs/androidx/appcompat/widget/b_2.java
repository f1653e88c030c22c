// Stand-in for AppCompat's ActionMenuPresenter (R8 name b_2): t = mMenuView, E = mOverflowPopup, G = mPostedOpenRunnable.
package androidx.appcompat.widget;

import android.view.View;

import app.bridge.VoiceDispatchTask;

import widgets.PopupHelper;

public class b_2 {
    public View t;
    public PopupHelper E;
    public Object G;
    public PopupHelper overflow;

    // showOverflowMenu: posts the open-overflow runnable unless the popup shows or an open is already posted.
    public boolean k() {
        if (overflow == null || t == null || G != null || (E != null && E.isShowing())) {
            return false;
        }
        VoiceDispatchTask open = new VoiceDispatchTask(2, overflow, this);
        G = open;
        t.post(open);
        return true;
    }
}
