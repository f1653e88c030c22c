// Stand-in for media3's DefaultAnalyticsCollector.MediaPeriodQueueTracker.
package media;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import keyset.KeyTypes;
import params.Parameters;
import player.ParamSet;
import registry.KeyDefinition;
import source.PeriodId;
import source.PlaybackSource;
import template.KeyTemplate;

public final class MediaPeriodQueueTracker {
    // timelines: the timeline each tracked period was last seen in.
    public Object period;
    public Object mediaPeriodQueue = KeyTypes.copyOf(new keyset.KeyList());
    public Object currentPlayerMediaPeriod;
    public Object playingMediaPeriod;
    public Object readingMediaPeriod;
    public Map<Object, Object> timelines = new LinkedHashMap<>();

    public MediaPeriodQueueTracker() {
    }

    public static KeyTemplate findCurrentPlayerMediaPeriodInQueue(PlaybackSource player, KeyTypes queue, KeyTemplate playing, Parameters period) {
        return (KeyTemplate) currentPeriod(player, queue, playing);
    }

    public static KeyDefinition findCurrentPlayerMediaPeriodInQueue(PlaybackSource player, KeyTypes queue, KeyDefinition playing, ParamSet period) {
        return (KeyDefinition) currentPeriod(player, queue, playing);
    }

    // The queued period the player is in; with an empty queue, the playing period if the player
    // is in it; else null.
    private static PeriodId currentPeriod(PlaybackSource player, List<Object> queue, PeriodId playing) {
        Object uid = player.currentPeriodUid();
        if (uid == null) {
            return null;
        }
        // Periods match by uid alone here, and the period argument is unused; media3 also compares
        // the ad group and ad index found through the timeline.
        for (Object id : queue) {
            if (uid.equals(((PeriodId) id).uid)) {
                return (PeriodId) id;
            }
        }
        if (queue.isEmpty() && playing != null && uid.equals(playing.uid)) {
            return playing;
        }
        return null;
    }

    /**
     * Every tracked period gets the new timeline; media3 keeps a period's old timeline when the
     * new one lacks its uid.
     */
    public void updateMediaPeriodTimelines(Object timeline) {
        Map<Object, Object> map = new LinkedHashMap<>();
        List<?> queue = (List<?>) mediaPeriodQueue;
        if (queue.isEmpty()) {
            put(map, playingMediaPeriod, timeline);
            put(map, readingMediaPeriod, timeline);
        } else {
            for (Object id : queue) {
                put(map, id, timeline);
            }
        }
        put(map, currentPlayerMediaPeriod, timeline);
        timelines = map;
    }

    private static void put(Map<Object, Object> map, Object id, Object timeline) {
        if (id != null) {
            map.put(id, timeline);
        }
    }
}
