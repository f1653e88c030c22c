// Stand-in for the session replay's decor-view draw callback (obfuscated): counts a drawn frame of the view.
package p3;

import android.view.View;

public final class d_2 implements Runnable {
    private final q3.h_2 frameCounter;

    public d_2(l_2 integration, View view, q3.h_2 frameCounter) {
        this.frameCounter = frameCounter;
    }

    @Override
    public void run() {
        frameCounter.frames++;
    }
}
