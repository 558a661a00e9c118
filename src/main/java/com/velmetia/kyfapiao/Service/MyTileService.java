/*
 * A Quick Settings tile that puts itself in the active state on add, on removal, on click and when
 * listening starts or stops. Only onClick and onStartListening call updateTile, which pushes that
 * state to the system UI.
 */
package com.velmetia.kyfapiao.Service;

import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.support.annotation.RequiresApi;

/**
 * TileService exists only from API 24, hence the annotation.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class MyTileService extends TileService {
    final String LOG_TAG = "MyTileService00";
    @Override
    public void onTileAdded() {
        getQsTile().setState(Tile.STATE_ACTIVE);
    }

    @Override
    public void onTileRemoved() {
        getQsTile().setState(Tile.STATE_ACTIVE);
    }

    @Override
    public void onClick() {
        getQsTile().setState(Tile.STATE_ACTIVE);
        getQsTile().updateTile();
    }

    @Override
    public void onStartListening() {
        getQsTile().setState(Tile.STATE_ACTIVE);
        getQsTile().updateTile();
    }

    @Override
    public void onStopListening() {
        getQsTile().setState(Tile.STATE_ACTIVE);
    }
}
