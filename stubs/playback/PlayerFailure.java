// Stand-in for media3's ExoPlaybackException (second copy).
package playback;

public class PlayerFailure extends Exception {
    public PlayerFailure(String message) {
        super(message);
    }
}
