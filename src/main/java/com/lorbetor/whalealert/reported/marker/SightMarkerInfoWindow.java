/*
 * Builds a marker's info window for one sighting. getInfoWindow returns null, so the map draws its
 * default frame and asks getInfoContents for the inner view. getInfoContents fills the title and
 * two snippet fields from the sighting's name, description and date. The static getDate is also
 * used by SightingMarkerWindowClickListener, so the info window and the detail dialog show the
 * same date text.
 */
package com.lorbetor.whalealert.reported.marker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.reported.data.SightingData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Info window of a reported sighting: its name, description and date, inside the default frame.
 */
public class SightMarkerInfoWindow implements GoogleMap.InfoWindowAdapter {

    private Context context;
    private SightingData sighting;

    public SightMarkerInfoWindow(Context context, SightingData sighting) {
        this.context = context;
        this.sighting = sighting;
    }

    /**
     * The parsed date in device local time, else the text as the feed gave it.
     */
    static String getDate(SightingData sighting) {
        // Falls back to the raw text when no parsed date is present.
        if (sighting.dateCreated == null) {
            return sighting.created;
        }
        // Uses a 12-hour clock with an AM/PM marker and month abbreviations from the default
        // locale. A fresh formatter per call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm aa");
        return formatter.format(sighting.dateCreated);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own layout parameters are not applied.
        ViewGroup infoWindow = (ViewGroup) inflater.inflate(R.layout.buoy_marker_info_window, null);
        ((TextView) infoWindow.findViewById(R.id.title)).setText(sighting.name);
        ((TextView) infoWindow.findViewById(R.id.snippet1)).setText(sighting.desc);
        ((TextView) infoWindow.findViewById(R.id.snippet2)).setText(getDate(sighting));
        return infoWindow;
    }
}
