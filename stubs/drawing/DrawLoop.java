// Stand-in for an unidentified draw loop that redraws once per frame interval on the main thread.
package drawing;

import android.os.Handler;
import android.os.Looper;

public class DrawLoop implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable frame;
    public boolean running;

    public DrawLoop(Runnable frame) {
        this.frame = frame;
    }

    public void start() {
        running = true;
        handler.post(this);
    }

    @Override
    public void run() {
        if (running) {
            frame.run();
            handler.postDelayed(this, 16L);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }
}
