// Stand-in for media3's LoadErrorHandlingPolicy.FallbackOptions: which fallbacks remain.
package loading;

public class RetryCounter {
    public final int locations;
    public final int excludedLocations;
    public final int tracks;
    public final int excludedTracks;

    public RetryCounter(int locations, int excludedLocations, int tracks, int excludedTracks) {
        this.locations = locations;
        this.excludedLocations = excludedLocations;
        this.tracks = tracks;
        this.excludedTracks = excludedTracks;
    }

    /** Type 1 falls back to another location, type 2 to another track; one must remain besides the failing one. */
    public boolean isAvailable(int type) {
        return type == 1 ? locations - excludedLocations > 1 : tracks - excludedTracks > 1;
    }
}
