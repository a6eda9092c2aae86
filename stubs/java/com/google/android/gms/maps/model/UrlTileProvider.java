// Stand-in for the Google Maps Android API: a tile provider that downloads tiles by URL.
package com.google.android.gms.maps.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {
    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);

    /**
     * Fetches the tile's URL; NO_TILE when there is no URL or the fetch fails.
     */
    @Override
    public Tile getTile(int x, int y, int zoom) {
        URL url = getTileUrl(x, y, zoom);
        if (url == null) {
            return NO_TILE;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new Tile(width, height, in.readAllBytes());
            }
        } catch (IOException e) {
            // A failed fetch gives NO_TILE here; the Maps API gives null, so the tile is asked for
            // again.
            return NO_TILE;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
