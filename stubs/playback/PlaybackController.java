// Stand-in for a player library controller that updates itself on request; the caller implements it.
package playback;

public interface PlaybackController {
    void update();
}
