/*
 * Opens the polygon pager when a polygon marker's info window is tapped, except for the "mpamed"
 * group.
 */
package com.lorbetor.whalealert.area.polygon.marker;

import android.content.Context;
import android.content.Intent;

import com.lorbetor.whalealert.area.polygon.pager.PolygonPagerTabActivity;
import com.lorbetor.whalealert.area.shapes.EncPolygonOption;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class PolygonInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {

    List<EncPolygonOption> polys;
    Context context;

    public PolygonInfoWindowClickListener(Context context, List<EncPolygonOption> polys) {
        this.polys = polys;
        this.context = context;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Intent i = new Intent( context, PolygonPagerTabActivity.class);
        // The pager reads its polygons from this static field rather than from the intent, so it
        // must be set before startActivity; it is set even when no activity starts.
        PolygonPagerTabActivity.polys = polys;

        String groupName = polys.get(0).getProperty("groupName");

        // Don't launch the pager for the mpamed group.
        if( !groupName.equals("mpamed"))
        context.startActivity( i);
    }
}
