// Stand-in for the session replay's window draw callback (obfuscated): the frame has taken in the pending layout change.
package p3;

import android.view.View;
import android.view.Window;

public final class e_2 implements Runnable {
    private final q3.h_2 frameCounter;

    public e_2(l_2 integration, q3.h_2 frameCounter, View view, Window window) {
        this.frameCounter = frameCounter;
    }

    @Override
    public void run() {
        frameCounter.layoutChanged = false;
    }
}
