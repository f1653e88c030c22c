// Stand-in for media3's DefaultAnalyticsCollector (first copy): its period tracker and player.
package keycontext;


import source.PlaybackSource;
import media.MediaPeriodQueueTracker;

public class KeyContext {
    public final MediaPeriodQueueTracker mediaPeriodQueueTracker = new MediaPeriodQueueTracker();
    public final PlaybackSource source;

    public KeyContext(PlaybackSource source) {
        this.source = source;
    }
}
