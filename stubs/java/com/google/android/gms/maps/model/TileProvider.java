// Stand-in for the Google Maps Android API: supplies the tiles of a tile overlay.
package com.google.android.gms.maps.model;

public interface TileProvider {
    /** Returned when there is no tile for the coordinates. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
