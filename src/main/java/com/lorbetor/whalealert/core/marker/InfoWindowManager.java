/*
 * Single info window adapter that GoogleMapLifeCycle sets on the map; it hands each call to the
 * adapter registered for the marker's id in InfoWindowRegistry.
 */
package com.lorbetor.whalealert.core.marker;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class InfoWindowManager implements GoogleMap.InfoWindowAdapter {

    @Override
    public View getInfoContents(Marker marker) {
        GoogleMap.InfoWindowAdapter infoWindowAdapter = InfoWindowRegistry
                .getAdapter(marker);
        if (infoWindowAdapter == null) {
            // Returning null makes the map use its default info window contents.
            return null;
        }
        return infoWindowAdapter.getInfoContents(marker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        GoogleMap.InfoWindowAdapter infoWindowAdapter = InfoWindowRegistry
                .getAdapter(marker);
        if (infoWindowAdapter == null) {
            // A null here makes the map call getInfoContents next.
            return null;
        }
        return infoWindowAdapter.getInfoWindow(marker);
    }

}
