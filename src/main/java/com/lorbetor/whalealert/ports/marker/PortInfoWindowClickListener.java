/*
 * When a port marker's info window is tapped, this builds a new PortFragment dialog for its
 * station and shows it through the fragment manager of the activity held by the "port" marker
 * manager.
 */
package com.lorbetor.whalealert.ports.marker;

import com.lorbetor.whalealert.core.marker.EncMarkerManager;
import com.lorbetor.whalealert.core.marker.MarkerGroupsManager;
import com.lorbetor.whalealert.ports.PortFragment;
import com.lorbetor.whalealert.ports.Station;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class PortInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {

    Station station = null;

    public PortInfoWindowClickListener(Station station) {
        this.station = station;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        MarkerGroupsManager mgm = MarkerGroupsManager.getInstance();
        EncMarkerManager markerManager = mgm.getMarkerManager("port");

        PortFragment portFragment = new PortFragment();
        portFragment.setStation(station);

        // The dialog is registered in that fragment manager under the tag "portInfoWindow".
        portFragment.show(markerManager.activity.getFragmentManager(), "portInfoWindow");
    }

}
