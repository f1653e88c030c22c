// Stand-in for media3's ExoPlayerImpl.ComponentListener as a video surface listener: the player it feeds.
package playback;

public class SurfaceListener {
    /** The player's video output setter; the caller implements it. */
    public interface VideoPlayer {
        void setVideoOutput(Object output);
    }

    public final VideoPlayer player;

    public SurfaceListener(VideoPlayer player) {
        this.player = player;
    }
}
