/*
 * Supplies 256x256 chart tiles from a WMTS URL whose path is zoom minus 2, then y, then x; for
 * example, x 3, y 5, z 7 gives ".../5/5/3.png". A malformed URL yields null rather than an
 * exception.
 */
package com.lorbetor.whalealert.core.tile;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class NoaaRemoteMapTileProvider extends UrlTileProvider {

    private static final String FORMAT = "https://gis.charttools.noaa.gov/arcgis/rest/services/MarineChart_Services/NOAACharts/MapServer/WMTS/tile/1.0.0/MarineChart_Services_NOAACharts/default/GoogleMapsCompatible/%d/%d/%d.png";

    public NoaaRemoteMapTileProvider() {
        super(256, 256);
    }
    @Override
    public URL getTileUrl(int x, int y, int z) {
        try {
            String s = String.format(FORMAT, z-2, y, x);
            return new URL(s);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
