/*
 * Maps whole zoom levels to marker icons for EncMarkerManager; a level with no entry gives null,
 * which hides the marker.
 */
package com.lorbetor.whalealert.core.marker;

import com.google.android.gms.maps.model.BitmapDescriptor;

import java.util.HashMap;
import java.util.Map;

public class ZoomImageManager {

    Map<Integer, BitmapDescriptor> zoomImages = new HashMap<>();

    public void setImage(int zoom, BitmapDescriptor bitmapDescriptor) {
        zoomImages.put(zoom, bitmapDescriptor);
    }

    public void setImageRange(int zoomLow, int zoomHigh,
                              BitmapDescriptor bitmapDescriptor) {
        // zoomHigh is excluded: setImageRange(5, 8, icon) sets levels 5, 6 and 7.
        for (int zoom = zoomLow; zoom < zoomHigh; zoom++) {
            setImage(zoom, bitmapDescriptor);
        }
    }

    public BitmapDescriptor getImage(int zoom) {
        return zoomImages.get(zoom);
    }


}
