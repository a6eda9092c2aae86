/*
 * Robolectric tests of how the map screen starts, using the startApp, map(), waitFor and
 * controller members inherited from AppTest. Each test that needs a certain state (saved camera,
 * preferences, permission, last known location or network) sets it up before startApp, because the
 * start-up path reads that state once. The tests check the camera the map opens on: the defaults,
 * a camera saved in the default shared preferences under the LAST_* keys, or the last GPS fix.
 * They also check the permission request, a late location grant, and the two error dialogs.
 */
package com.lorbetor.whalealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.lorbetor.whalealert.core.googleapi.GoogleApiLifecycle;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    /**
     * The Robolectric application that the activity runs in, so the preferences and system
     * services read here are the same ones the app uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fetched fresh on each call, so reads happen after whatever the activity has written to the
     * same default preferences file.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void startShowsTheMapAtTheDefaultCameraAndSavesEachMove() {
        MainActivity activity = startApp();

        // The map under test is the same instance the lifecycle singleton holds, so later
        // assertions on map() see what the app drew.
        assertSame(map(), GoogleMapLifeCycle.getInstance().googleMap);
        CameraPosition camera = map().getCameraPosition();
        assertEquals(38.6272, camera.target.latitude, 1e-4);
        assertEquals(-90.1978, camera.target.longitude, 1e-4);
        assertEquals(4f, camera.zoom, 0f);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map().getMapType());
        // With no saved camera and no permission, start-up adds exactly one tile overlay to the
        // map.
        assertEquals(1, map().getTileOverlays().size());
        // Location is not granted in this test, so start-up asks for fine location, and it is the
        // first permission in that request.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Moving the camera must save the new position; the test polls for LAST_IS_SET instead of
        // expecting the write to happen at once.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.5, -70.25), 7f));
        waitFor(() -> prefs().getBoolean("LAST_IS_SET", false));
        // The values are stored as floats, so they are compared as floats with a small tolerance;
        // 41.5 and -70.25 are exact in float, and 7 is compared exactly.
        assertEquals(41.5f, prefs().getFloat("LAST_LAT", 0f), 1e-4f);
        assertEquals(-70.25f, prefs().getFloat("LAST_LNG", 0f), 1e-4f);
        assertEquals(7f, prefs().getFloat("LAST_ZOOM", 0f), 0f);
    }

    @Test
    public void startRestoresTheSavedCameraAndTheMapTypePreference() {
        prefs().edit().putBoolean("LAST_IS_SET", true).putFloat("LAST_LAT", 42.1f)
                .putFloat("LAST_LNG", -70.2f).putFloat("LAST_ZOOM", 9f)
                .putString("backgroundPref", "3").commit();
        startApp();

        CameraPosition camera = map().getCameraPosition();
        // The stored floats 42.1f and -70.2f widen to doubles that are not exactly 42.1 and -70.2,
        // hence the 1e-4 tolerance.
        assertEquals(42.1, camera.target.latitude, 1e-4);
        assertEquals(-70.2, camera.target.longitude, 1e-4);
        assertEquals(9f, camera.zoom, 0f);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map().getMapType());
    }

    @Test
    public void startGoesToTheLastLocationWhenNoCameraIsSaved() {
        // Granting the permission, adding a last known GPS fix and saving no camera makes start-up
        // go to that fix at zoom 8 with the my-location layer on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.6);
        location.setLongitude(-70.9);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        startApp();

        CameraPosition camera = map().getCameraPosition();
        assertEquals(41.6, camera.target.latitude, 1e-4);
        assertEquals(-70.9, camera.target.longitude, 1e-4);
        assertEquals(8f, camera.zoom, 0f);
        assertTrue(map().isMyLocationEnabled());
    }

    @Test
    public void aGrantBeforePlayServicesHasConnectedStartsTheUpdatesOnceItHas() {
        startApp();
        // Fully tears down the first screen so the next build is a new activity instance against
        // the same app state.
        controller.pause().stop().destroy();
        // The map screen again, still without location; the user allows it before Google Play
        // services has reported the connection.
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().pause();
        MainActivity activity = controller.get();
        // The grant arrives while the new screen is paused; resuming and then idling the main
        // looper runs the callbacks that were queued for when the connection is reported.
        allowLocation(activity);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Exactly one GPS listener: the grant leads to a single registration once Play services
        // connects, not one for the grant and another for the connection.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void theLocationDialogWithoutAContextOpensOnTheMapScreen() {
        startApp();
        // With a null context the dialog is still shown, on the map screen that startApp opened.
        GoogleApiLifecycle.getInstance().displayLocationError(null, null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.core_google_api_no_permission), message.getText().toString());
    }

    @Test
    public void startWithoutNetworkShowsTheInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check at start fail, so the internet dialog
        // appears and the location layer stays off.
        shadowOf(cm).setActiveNetworkInfo(null);
        startApp();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.core_internet_not_connected), message.getText().toString());
        assertFalse(map().isMyLocationEnabled());
    }
}
