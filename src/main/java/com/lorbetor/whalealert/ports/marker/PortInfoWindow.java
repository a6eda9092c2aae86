/*
 * Builds the inside of a port marker's info balloon on the Google Map. getInfoWindow returns null,
 * so the map keeps its default frame and asks getInfoContents for the content. That method
 * inflates the port layout through the activity held by the "port" marker manager and fills it
 * with this adapter's station name and a fixed caption.
 */
package com.lorbetor.whalealert.ports.marker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.marker.EncMarkerManager;
import com.lorbetor.whalealert.core.marker.MarkerGroupsManager;
import com.lorbetor.whalealert.ports.Station;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class PortInfoWindow implements GoogleMap.InfoWindowAdapter {
    /**
     * Set once at construction, so each marker's adapter shows its own station.
     */
    public Station station;

    /** Create the infoWindow adapter for a specific station. **/
    public PortInfoWindow(Station station) {
        this.station = station;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        MarkerGroupsManager mgm = MarkerGroupsManager.getInstance();
        EncMarkerManager markerManager = mgm.getMarkerManager("port");

        // The inflater comes from the activity of the manager registered under "port", so that
        // manager must hold its activity before any balloon opens.
        LayoutInflater inflater = (LayoutInflater) markerManager.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layoutBaloon =  (ViewGroup) inflater.inflate(R.layout.port_marker_display, null);

        TextView textView = layoutBaloon.findViewById(R.id.title);
        TextView smallText = layoutBaloon.findViewById(R.id.snippet1);

        textView.setText(station.getName());
        smallText.setText("NOAA PORTS Tides & Currents");
        return layoutBaloon;
    }
}
