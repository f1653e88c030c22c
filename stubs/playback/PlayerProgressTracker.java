// Stand-in for a media player's progress updater: its handler, player and the item it shows.
package playback;

import android.os.Handler;

import media.PlaybackPlayer;

public class PlayerProgressTracker {
    public final Handler handler;
    public final PlaybackPlayer player;
    public Object shownItem;

    public PlayerProgressTracker(Handler handler, PlaybackPlayer player) {
        this.handler = handler;
        this.player = player;
    }

    /** Shows the player's current item. */
    public void refresh() {
        shownItem = player.currentItem();
    }
}
