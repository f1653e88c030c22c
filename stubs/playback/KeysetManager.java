// Stand-in for media3's MediaPeriodQueue (first copy): holds the analytics collector it notifies.
package playback;

import keycontext.KeyContext;

public class KeysetManager {
    public final KeyContext context;

    public KeysetManager(KeyContext context) {
        this.context = context;
    }
}
