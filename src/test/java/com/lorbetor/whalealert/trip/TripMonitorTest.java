/*
 * Feeds simulated GPS fixes through the location manager and checks how the trip monitor reacts to
 * the management-area polygons on the map. Entering an area shows the "tripAlert" dialog, plays
 * the alert sound and puts the area into the trip group, drawn with a black stroke. The alert
 * stays quiet while the boat remains in that area and clears when it leaves. Other tests check
 * that fixes keep arriving after a permission prompt, a pause and resume, a Play services
 * reconnect and GPS being switched back on.
 */
package com.lorbetor.whalealert.trip;

import static com.lorbetor.whalealert.area.ManagementAreasTest.ORP;
import static com.lorbetor.whalealert.area.ManagementAreasTest.area;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.lorbetor.whalealert.AppTest;
import com.lorbetor.whalealert.MainActivity;
import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.area.ManagementAreasTest;
import com.lorbetor.whalealert.area.polygon.manager.PolygonManager;
import com.lorbetor.whalealert.core.googleapi.GoogleApiLifecycle;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Position fixes entering and leaving the feed's areas. */
public class TripMonitorTest extends AppTest {

    /**
     * Used for permissions, string lookups, the sound resource and the location service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts fixes within one test so that each fix gets a later elapsed time than the one before.
     */
    private int fixes = 0;

    @Before
    public void knowTheAlertSound() {
        // Robolectric's player plays only sources it has been told about.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.rw_sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void aFixInsideAnAreaAlertsOnceAndHighlightsItUntilTheBoatLeaves() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Keeps the shadow of every player created, so the number of alerts equals sounds.size().
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        // Starts the map over the bay, so the area polygons load where the fixes fall.
        ManagementAreasTest.savedCameraOverMassachusettsBay();
        MainActivity activity = startApp();
        LatLng inOffRacePoint = new LatLng(42.00, -70.30);
        // A fix finds an area only once its polygon is visible at that point, so the test waits
        // until exactly one polygon covers it.
        waitFor(() -> PolygonManager.getInstance().getVisiblePolygonsAt(inOffRacePoint).size() == 1);

        fix(inOffRacePoint);
        TripFragment alert = (TripFragment) activity.getFragmentManager().findFragmentByTag("tripAlert");
        AlertDialog dialog = (AlertDialog) alert.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.java_trip_monitor_title),
                shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.java_trip_monitor_message),
                shadowOf(dialog).getMessage().toString());
        assertEquals(1, sounds.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
        assertNotNull(area(TripMonitor.tripGroupName, ORP));
        // The entered area is highlighted with a black stroke, and it is the only polygon drawn
        // that way.
        assertEquals(1, blackPolygons());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second fix still inside the same area opens no new dialog, plays no sound and keeps
        // the area in the trip group.
        fix(new LatLng(42.05, -70.20));
        assertNull(activity.getFragmentManager().findFragmentByTag("tripAlert"));
        assertEquals(1, sounds.size());
        assertNotNull(area(TripMonitor.tripGroupName, ORP));

        // Straight on into Stellwagen Bank alone: one area again, but another one.
        fix(new LatLng(42.60, -70.35));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("tripAlert"));
        assertEquals(2, sounds.size());
        assertNotNull(area(TripMonitor.tripGroupName, "SB"));
        // Entering Stellwagen Bank replaces the earlier area in the trip group instead of adding
        // to it.
        assertNull(area(TripMonitor.tripGroupName, ORP));

        // Off Boston, outside every area.
        fix(new LatLng(42.35, -70.75));
        assertNull(area(TripMonitor.tripGroupName, ORP));
        assertEquals(0, blackPolygons());

        // The area keeps its own colours on the map after the next camera move.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(42.31, -70.61), 9));
        waitFor(() -> area("smaGroup", ORP).getPolygon() != null);
        // After leaving, a camera move redraws the area with its normal red stroke, and no black
        // polygon remains.
        assertEquals(0xffff0000, area("smaGroup", ORP).getPolygon().getStrokeColor());
        assertEquals(0, blackPolygons());
    }

    @Test
    public void fixesArriveAfterLocationIsAllowedAndAfterTheMapScreenResumes() {
        ManagementAreasTest.savedCameraOverMassachusettsBay();
        MainActivity activity = startApp();
        LatLng inOffRacePoint = new LatLng(42.00, -70.30);
        waitFor(() -> PolygonManager.getInstance().getVisiblePolygonsAt(inOffRacePoint).size() == 1);

        // The permission prompt pauses the map screen; the answer comes just before onResume.
        controller.pause();
        allowLocation(activity);
        controller.resume();
        // Idling lets the location requests begin after resume, before the first fix is sent.
        shadowOf(Looper.getMainLooper()).idle();
        fix(inOffRacePoint);
        assertNotNull(area(TripMonitor.tripGroupName, ORP));

        fix(new LatLng(42.35, -70.75));
        assertNull(area(TripMonitor.tripGroupName, ORP));
        // A plain pause and resume must also bring the location updates back.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        fix(inOffRacePoint);
        assertNotNull(area(TripMonitor.tripGroupName, ORP));
    }

    @Test
    public void fixesArriveAgainAfterPlayServicesReconnectsAndAfterGpsIsTurnedBackOn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ManagementAreasTest.savedCameraOverMassachusettsBay();
        MainActivity activity = startApp();
        LatLng inOffRacePoint = new LatLng(42.00, -70.30);
        waitFor(() -> PolygonManager.getInstance().getVisiblePolygonsAt(inOffRacePoint).size() == 1);

        // Google Play services goes away and comes back; its requests ended with the connection.
        GoogleApiLifecycle api = GoogleApiLifecycle.getInstance();
        // The client is private in GoogleApiLifecycle, so reflection reaches it; its disconnect()
        // ends the location requests made through it.
        Field field = GoogleApiLifecycle.class.getDeclaredField("mGoogleApiClient");
        field.setAccessible(true);
        GoogleApiClient client = (GoogleApiClient) field.get(api);
        client.disconnect();
        api.onConnectionSuspended(GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED);
        // connect() posts onConnected to the main looper instead of calling it at once, so the
        // idle below is what delivers it.
        client.connect();
        shadowOf(Looper.getMainLooper()).idle();
        fix(inOffRacePoint);
        assertNotNull(area(TripMonitor.tripGroupName, ORP));
        fix(new LatLng(42.35, -70.75));
        assertNull(area(TripMonitor.tripGroupName, ORP));

        // With GPS off the location dialog says so; the user turns GPS on in the settings and
        // comes back to the map screen.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        api.displayLocationError(activity, null);
        Dialog gpsDialog = ShadowDialog.getLatestDialog();
        TextView message = gpsDialog.findViewById(android.R.id.message);
        // With GPS off, the error dialog shows the core_google_api_disabled text; here it is an
        // androidx AlertDialog, not the framework one.
        assertEquals(app.getString(R.string.core_google_api_disabled), message.getText().toString());
        ((androidx.appcompat.app.AlertDialog) gpsDialog).getButton(DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Simulates leaving for the settings screen and returning, after GPS is back on, through
        // stop, restart, start and resume.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        fix(inOffRacePoint);
        assertNotNull(area(TripMonitor.tripGroupName, ORP));
    }

    /** Fixes a minute apart, so Robolectric delivers each one. */
    private void fix(LatLng position) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(position.latitude);
        location.setLongitude(position.longitude);
        location.setTime(System.currentTimeMillis());
        // Elapsed time grows by one minute per fix: the first fix gets 60 s in nanoseconds, the
        // second 120 s.
        location.setElapsedRealtimeNanos(++fixes * 60_000_000_000L);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // Idling runs the listener and any dialog or drawing it posts, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the polygons drawn with a black stroke, which marks the areas the boat is in.
     */
    private int blackPolygons() {
        int count = 0;
        for (Polygon polygon : map().getPolygons()) {
            if (polygon.getStrokeColor() == Color.BLACK) {
                count++;
            }
        }
        return count;
    }
}
