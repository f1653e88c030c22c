// Stand-in for media3's Player as the media period tracker reads it; the caller implements it.
package source;

public interface PlaybackSource {
    /** The uid of the period the player is in, or null when its timeline is empty. */
    Object currentPeriodUid();
}
