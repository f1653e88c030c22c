/*
 * Quick Settings tile for the floating overlay. A click starts the overlay service when it is not
 * running and otherwise sends it a visibility toggle. The tile's active state mirrors
 * FloatingOverlayService.running.
 */
package com.calvotix.say2go;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

public final class Say2GoTileService extends TileService {

    @Override
    public void onClick() {
        super.onClick();
        if (FloatingOverlayService.running) {
            Intent intent = new Intent(this, FloatingOverlayService.class);
            intent.setAction("com.calvotix.say2go.TOGGLE_VISIBILITY");
            this.startService(intent);
        } else {
            this.startService(new Intent(this, FloatingOverlayService.class));
        }

        // getQsTile can return null, in which case the tile update is skipped.
        Tile tile = this.getQsTile();
        if (tile != null) {
            tile.setState(FloatingOverlayService.running ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
            tile.updateTile();
        }

    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        Tile tile = this.getQsTile();
        if (tile != null) {
            // Label and state are refreshed each time the tile starts listening, so the tile
            // matches the current value of running.
            tile.setLabel("Say2Go");
            tile.setState(FloatingOverlayService.running ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
            tile.updateTile();
        }

    }
}
