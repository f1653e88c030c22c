// Stand-in for media3's MediaPeriodQueue (second copy): holds the analytics collector it notifies.
package player;

import playercontext.KeysetContext;

public class KeysetHolder {
    public final KeysetContext context;

    public KeysetHolder(KeysetContext context) {
        this.context = context;
    }
}
