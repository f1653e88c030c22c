// Stand-in for androidx.recyclerview.widget.RecyclerView (Q = mItemAnimator).
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.ViewGroup;

import recycler.ItemAnimationBase;

public class RecyclerView extends ViewGroup {
    public ItemAnimationBase Q;

    public RecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
