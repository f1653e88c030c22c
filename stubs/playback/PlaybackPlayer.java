// Stand-in for media3's Player (first copy); the caller implements it.
package playback;

import source.PlaybackSource;

public interface PlaybackPlayer extends PlaybackSource {
    /** The current timeline. */
    Object state();
}
