// Stand-in for the session replay's global-layout listener type.
package layout;

import android.view.ViewTreeObserver;

public interface GlobalLayoutListener extends ViewTreeObserver.OnGlobalLayoutListener {
}
