// Stand-in for media3's ExoPlaybackException (first copy).
package player;

public class PlaybackFailure extends Exception {
    public PlaybackFailure(String message) {
        super(message);
    }
}
