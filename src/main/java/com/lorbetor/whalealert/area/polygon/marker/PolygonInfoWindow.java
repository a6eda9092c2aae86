package com.lorbetor.whalealert.area.polygon.marker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.area.shapes.EncPolygonOption;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * Info window adapter that lists every polygon under the tap, one coloured line each, inside the
 * default window frame.
 */
public class PolygonInfoWindow implements GoogleMap.InfoWindowAdapter {

    private TextView infoTitle;
    private TextView[] infoSnippets;
    private List<EncPolygonOption> polys;
    private ViewGroup infoWindow;

    GoogleMap mMap = null;
    Marker polyMarker = null;

    // This isn't great but it works. It creates different info windows
    // based on the number of polygon options specified. There is a limit to
    // the number of info types so...
    int[] infoIds = { R.layout.area_polygon_marker_display1,
                        R.layout.area_polygon_marker_display2,
                        R.layout.area_polygon_marker_display3,
                        R.layout.area_polygon_marker_display4,
                        R.layout.area_polygon_marker_display5 };

    int[] snippetIds = { R.id.snippet1,
            R.id.snippet2,
            R.id.snippet3,
            R.id.snippet4,
            R.id.snippet5 };

    public PolygonInfoWindow( Context context, List<EncPolygonOption> polys) {
        this.polys = polys;
        // One text view per polygon; the layout is picked by count, so only 1 to 5 polygons fit.
        // Six or more would index past infoIds and snippetIds.
        infoSnippets = new  TextView[ polys.size()];
        loadChoice( (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE), polys.size());
    }

    public void loadChoice( LayoutInflater layoutInflater, int count) {

        /* Getting view from the layout file */
        infoWindow = (ViewGroup) layoutInflater.inflate(infoIds[count-1], null);
        infoTitle = infoWindow.findViewById(R.id.title);

        for( int i = 0; i < count; i++) {
            infoSnippets[i] = infoWindow.findViewById(snippetIds[i]);
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the default window frame, and getInfoContents fills its contents.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        infoTitle.setText( R.string.java_area_polygon_pager_title);

        int i = 0;
        for( EncPolygonOption poly: polys) {
            String name = poly.getProperty( "name");
            String desc = poly.getProperty("desc");

            if ( desc != null) {
                // Name and description go on two lines; with no "desc" only the name shows.
                name += "\n" + desc;
            }

            infoSnippets[ i].setText( name);

            String lineColor = poly.getProperty( "lineColor");
            if( lineColor != null) {
                // lineColor is stored without '#', for example "FF0000" becomes "#FF0000"; a
                // malformed value leaves the text colour as it is, like a missing one.
                try {
                    int color = Color.parseColor("#" + lineColor);
                    infoSnippets[ i].setTextColor(color);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            i++;
        }
        return infoWindow;
    }
}
