/*
 * Responds to a map tap by clearing the "polygon" marker group and, when any visible polygon lies
 * under the tapped point, dropping one marker there whose info window lists every polygon found.
 * The first polygon supplies the marker's title and snippet. The same list goes to both the info
 * window adapter and its click listener, so the pager can open on it.
 */
package com.lorbetor.whalealert.area.polygon.marker;

import android.app.Activity;

import com.lorbetor.whalealert.area.polygon.manager.PolygonManager;
import com.lorbetor.whalealert.area.shapes.EncPolygonOption;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.marker.EncMarker;
import com.lorbetor.whalealert.core.marker.EncMarkerManager;
import com.lorbetor.whalealert.core.marker.EncMarkerOption;
import com.lorbetor.whalealert.core.marker.MarkerGroupsManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class PolygonClickListener implements GoogleMap.OnMapClickListener {

    /**
     * Last marker added. onMapClick clears markers through the group manager, not through this
     * field.
     */
    EncMarker polyMarker = null;

    private void removeMarker() {

        GoogleMap mMap = GoogleMapLifeCycle.getInstance().googleMap;

        if( mMap != null && polyMarker != null) {
            polyMarker.remove();
        }
    }

    private void addMarker( LatLng latlng, List<EncPolygonOption> polys) {

        Activity activity = PolygonManager.getInstance().activity;
        // Callers pass a non-empty list, so index 0 exists; it names the marker.
        EncPolygonOption poly = polys.get(0);

        String name = poly.getProperty("name");
        String desc = poly.getProperty( "desc");

        MarkerOptions markerOptions = new MarkerOptions()
                .alpha(0.5f)
                .position(latlng)
                .title(name)
                .snippet(desc)
                .icon(BitmapDescriptorFactory.defaultMarker( 210));

        EncMarkerOption encMarkerOption = new EncMarkerOption();
        encMarkerOption.setInfoWindowAdapter(new PolygonInfoWindow(activity, polys));
        encMarkerOption.setOnInfoWindowClickListener(new PolygonInfoWindowClickListener(activity, polys));
        encMarkerOption.setMarkerOptions( markerOptions);
        polyMarker = MarkerGroupsManager.getInstance().getMarkerManager( "polygon").addMarker(encMarkerOption);
        // Opens the info window right away, without a second tap on the marker.
        polyMarker.getMarker().showInfoWindow();
    }

    @Override
    public void onMapClick(LatLng latlng) {

        // Removing the group's markers first leaves at most one polygon marker on the map, and a
        // tap outside every polygon just clears it.
        EncMarkerManager markMgr = MarkerGroupsManager.getInstance().getMarkerManager("polygon");
        if( markMgr != null) {
            markMgr.removeAll();
        }

        List<EncPolygonOption> polygonList = PolygonManager.getInstance().getVisiblePolygonsAt( latlng);

        if( !polygonList.isEmpty()) {
          addMarker( latlng, polygonList);
        }
    }
}
