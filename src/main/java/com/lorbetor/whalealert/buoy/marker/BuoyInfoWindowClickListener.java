/*
 * Opens BuoyActivity when any marker's info window it is attached to is tapped, whichever marker
 * it is.
 */
package com.lorbetor.whalealert.buoy.marker;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class BuoyInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
    Context context;

    public BuoyInfoWindowClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Starting an activity from a non-Activity context would need FLAG_ACTIVITY_NEW_TASK, so
        // the context given should be an Activity.
        Intent intent = new Intent(context, BuoyActivity.class);
        context.startActivity(intent);
    }
}
