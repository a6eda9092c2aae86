/*
 * Passes every tile request, with the same x, y and zoom, to a NoaaRemoteMapTileProvider that the
 * constructor creates once.
 */
package com.lorbetor.whalealert.core.tile;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

public class ProxyMapTileProvider implements TileProvider {

    private Context mContext;
    private NoaaRemoteMapTileProvider remoteMap;

    public ProxyMapTileProvider(Context context) {
        mContext = context;

        remoteMap = new NoaaRemoteMapTileProvider();
    }

    @Override
    public Tile getTile(int x, int y, int z) {

        return remoteMap.getTile(x, y, z);
    }

    /**
     * Mirrors a row index across the 2^zoom rows at that zoom; at zoom 2 there are 4 rows, so y 0
     * becomes 3 and y 3 becomes 0.
     */
    private int fixYCoordinate(int y, int zoom) {

        int numTiles = 1 << zoom;
        return numTiles - 1 - y;
    }
}
