// Stand-in for media3's Player (second copy); the caller implements it.
package player;

import source.PlaybackSource;

public interface Player extends PlaybackSource {
    /** The current timeline. */
    Object state();
}
