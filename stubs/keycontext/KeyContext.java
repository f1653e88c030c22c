// Stand-in for media3's DefaultAnalyticsCollector (first copy): its period tracker and player.
package keycontext;

import com.google.crypto.tink.internal.p_2;

import source.PlaybackSource;

public class KeyContext {
    public final p_2 builder = new p_2();
    public final PlaybackSource source;

    public KeyContext(PlaybackSource source) {
        this.source = source;
    }
}
