/*
 * Watches position updates and, when the set of visible areas at the position changes, shows an
 * alert dialog, plays a sound and redraws those areas as black-outlined copies in their own
 * polygon group. Only one instance exists. The first getInstance call registers it for location
 * updates and sets its group's map-render flag to false. onCreate must run before an alert can
 * fire, because the activity supplies the fragment manager and the sound context. Camera changes
 * send the map centre down the same path, and start and stop switch all of this on or off.
 */
package com.lorbetor.whalealert.trip;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.area.polygon.manager.PolygonManager;
import com.lorbetor.whalealert.area.shapes.EncPolygonOption;
import com.lorbetor.whalealert.core.googleapi.GoogleApiLifecycle;
import com.lorbetor.whalealert.core.googleapi.ILatLngChanged;
import com.lorbetor.whalealert.core.lifecycle.LifeCycle;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.map.ICameraChanged;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class TripMonitor extends LifeCycle implements ILatLngChanged, ICameraChanged {
    /**
     * Created lazily under the class lock in getInstance; the private constructor prevents other
     * instances.
     */
    private static TripMonitor mInstance = null;
    private Activity activity;
    /**
     * Areas found at the last active update, which is the baseline for deciding whether to alert;
     * it starts empty, so the first non-empty hit alerts.
     */
    private List<EncPolygonOption> enteredAreas = new ArrayList<>();
    public static String tripGroupName = "tripGroup";
    private boolean active = true;

    private TripMonitor() {
        super();
    }

    /**
     * Listener registration and group setup run only when the instance is created, so repeated
     * calls add no duplicate listener.
     */
    public synchronized static TripMonitor getInstance() {
        if (mInstance == null) {
            mInstance = new TripMonitor();
            GoogleApiLifecycle.getInstance().addLatLngChangedListener(mInstance);
            PolygonManager.getInstance().setGroupRenderOnMap(tripGroupName, false);

        }
        return  mInstance;
    }

    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {
        getInstance();
        // onLatLngChanged uses this activity for the dialog and the MediaPlayer.
        activity = act;

    }

    public void start() {
        active = true;
    }

    public void stop() {
        active = false;
    }

    @Override
    public void onLatLngChanged(LatLng latLng) {

        // While stopped, the baseline is not updated, so after start the comparison is against the
        // last list seen while active.
        if (active) {

            PolygonManager polygonManager = PolygonManager.getInstance();
            List<EncPolygonOption> polygons = polygonManager.getVisiblePolygonsAt(latLng);
            // Example: previous [A,B] and now [B,A] gives no alert; now [A] alerts because the
            // sizes differ; now [] never alerts but clears the baseline, so re-entering A alerts
            // again.
            int vSize = polygons.size();
            // Alert only when the set of areas at the current position changes
            if (vSize != 0 && (vSize != enteredAreas.size() || !enteredAreas.containsAll(polygons))) {
                FragmentManager mng = activity.getFragmentManager();
                Fragment prev = mng.findFragmentByTag("tripAlert");
                // An open dialog is reused rather than stacked, but the sound still plays on every
                // change.
                if (prev == null) {
                    TripFragment alert = new TripFragment();
                    alert.setTitle(R.string.java_trip_monitor_title);
                    alert.setMessage(R.string.java_trip_monitor_message);
                    alert.show(mng, "tripAlert");
                }
                MediaPlayer mp = MediaPlayer.create(activity, R.raw.rw_sound);
                // Each alert's player is released once its sound has played.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
            }
            // Clears the previous highlight first, so with no areas the group ends up empty.
            polygonManager.removeAllGroup(tripGroupName);
            for (EncPolygonOption area : polygons) {
                // A copy, so the area keeps its own colours in its own group.
                EncPolygonOption polygon = new EncPolygonOption(new PolygonOptions()
                        .add(area.getPolygonOption().getPoints().toArray(new LatLng[0]))
                        .fillColor(area.getPolygonOption().getFillColor()), area.getPropertys());
                polygon.render = area.render;
                polygon.getPolygonOption().strokeWidth(6);
                polygon.getPolygonOption().strokeColor(Color.BLACK);
                // A high zIndex draws the outline above polygons with a lower zIndex.
                polygon.getPolygonOption().zIndex(12000);
                polygonManager.addPolygon(tripGroupName, polygon);
            }
            // The manager's returned list becomes the new baseline as is.
            enteredAreas = polygons;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Location center = GoogleMapLifeCycle.getInstance().getMapCenter();
        // Treats the map centre as the current position, so panning the camera can also trigger
        // alerts.
        onLatLngChanged(new LatLng(center.getLatitude(), center.getLongitude()));
    }
}
