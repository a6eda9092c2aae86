package com.lorbetor.whalealert.core.tile;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds 256x256 tile URLs in z/x/y order with the zoom unchanged; for example, x 3, y 5, z 7
 * gives ".../7/3/5.png". A malformed URL returns null.
 */
public class RemoteMapTileProvider extends UrlTileProvider {

    private static final String FORMAT = "https://tileservice.charts.noaa.gov/tiles/50000_1/%d/%d/%d.png";

    public RemoteMapTileProvider() {
        super(256, 256);
    }
    @Override
    public URL getTileUrl(int x, int y, int z) {
        try {
            String s = String.format(FORMAT, z, x, y);
            return new URL(s);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
