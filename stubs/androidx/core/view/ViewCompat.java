// Stand-in for AndroidX's ViewCompat.isLaidOut.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }
}
