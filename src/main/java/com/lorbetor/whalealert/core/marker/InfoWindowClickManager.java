/*
 * Single click listener that GoogleMapLifeCycle sets on the map; it forwards each info window
 * click to the listener registered for that marker's id and does nothing when none is registered.
 */
package com.lorbetor.whalealert.core.marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class InfoWindowClickManager implements
        GoogleMap.OnInfoWindowClickListener {

    @Override
    public void onInfoWindowClick(Marker marker) {

        GoogleMap.OnInfoWindowClickListener infoWindowClickListener = InfoWindowClickRegistry
                .getAdapter(marker);

        if (infoWindowClickListener != null) {

            infoWindowClickListener.onInfoWindowClick(marker);

        }

    }

}
