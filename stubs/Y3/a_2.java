// Stand-in for com.posthog.android.internal.MainHandler: a Handler on the main looper.
package Y3;

import android.os.Handler;
import android.os.Looper;

public final class a_2 {
    public final Handler handler = new Handler(Looper.getMainLooper());
}
