// Stand-in for media3's DefaultAnalyticsCollector (second copy): its period tracker and player.
package playercontext;


import source.PlaybackSource;
import media.MediaPeriodQueueTracker;

public class KeysetContext {
    public final MediaPeriodQueueTracker mediaPeriodQueueTracker = new MediaPeriodQueueTracker();
    public final PlaybackSource source;

    public KeysetContext(PlaybackSource source) {
        this.source = source;
    }
}
