// Stand-in for the session replay's layout listener (obfuscated): marks the view's layout as changed.
package p3;

import layout.GlobalLayoutListener;

public final class f_2 implements GlobalLayoutListener {
    private final q3.h_2 frameCounter;

    public f_2(q3.h_2 frameCounter) {
        this.frameCounter = frameCounter;
    }

    @Override
    public void onGlobalLayout() {
        frameCounter.layoutChanged = true;
    }
}
