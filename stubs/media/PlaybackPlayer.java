// Stand-in for media3's Player as a progress updater reads it; the caller implements it.
package media;

public interface PlaybackPlayer {
    Object currentItem();

    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    int playbackState();

    boolean isPlaying();
}
