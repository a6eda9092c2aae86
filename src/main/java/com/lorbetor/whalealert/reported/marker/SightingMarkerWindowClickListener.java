package com.lorbetor.whalealert.reported.marker;

import android.app.Activity;
import android.content.Context;

import com.lorbetor.whalealert.common.DialogCreator;
import com.lorbetor.whalealert.reported.data.SightingData;
import com.lorbetor.whalealert.reported.manager.ReportedManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Shows the details of a reported sighting in a dialog on the activity that shows the map.
 */
public class SightingMarkerWindowClickListener implements GoogleMap.OnInfoWindowClickListener {

    private Context context;
    private SightingData sighting;

    public SightingMarkerWindowClickListener(Context context, SightingData sighting) {
        this.context = context;
        this.sighting = sighting;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The application context cannot show a dialog, so the map's activity does.
        Activity activity = ReportedManager.getInstance().getActivity();
        // Without an activity the click is ignored and no dialog appears.
        if (activity == null) {
            return;
        }
        DialogCreator dc = new DialogCreator();
        dc.activity = activity;
        // The dialog has the same three parts as the info window, one per line, with the same date
        // fallback.
        String details = sighting.name + "\n" + sighting.desc + "\n" + SightMarkerInfoWindow.getDate(sighting);
        dc.createSightingAlert(details).show();
    }
}
