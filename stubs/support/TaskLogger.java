// Stand-in for the session replay's view check (View.isLaidOut).
package support;

import android.view.View;

public final class TaskLogger {
    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }
}
