// Stand-in for media3's DefaultAnalyticsCollector (second copy): its period tracker and player.
package playercontext;

import com.google.crypto.tink.internal.p_2;

import source.PlaybackSource;

public class KeysetContext {
    public final p_2 builder = new p_2();
    public final PlaybackSource source;

    public KeysetContext(PlaybackSource source) {
        this.source = source;
    }
}
