package com.lorbetor.whalealert.regions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbetor.whalealert.AppTest;
import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.upload.store.SightingDataStore;
import com.lorbetor.whalealert.regions.data.EncRegionsDataReader;
import com.lorbetor.whalealert.regions.data.EncRegionsDataStore;
import com.lorbetor.whalealert.regions.tracker.CanadaTracker;
import com.lorbetor.whalealert.selectors.species.info.FinWhaleActivity;
import com.lorbetor.whalealert.selectors.species.list.SightingSpeciesActivity;
import com.lorbetor.whalealert.selectors.species.store.Species;
import com.lorbetor.whalealert.sighting.live.ReportActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegionsTest extends AppTest {

    private void startWithRegions() {
        startApp();
        waitFor(() -> EncRegionsDataStore.getInstance().regions.size() == 3);
    }

    private void moveCamera(double lat, double lng) {
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 6));
        // Runs the camera listeners before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraIntoAndOutOfCanadaFlipsTrackerAndClearsMarineTilesOncePerChange() {
        startWithRegions();
        TileOverlay marine = map().getTileOverlays().get(0);
        // Taken after startup, since loading may already have cleared the overlay.
        int cleared = marine.getClearCount();

        moveCamera(48.0, -63.0);
        assertTrue(CanadaTracker.isInCanada());
        assertEquals(cleared + 1, marine.getClearCount());
        // Still in Canada: nothing changes, so there is no further clear.
        moveCamera(50.0, -58.0);
        assertEquals(cleared + 1, marine.getClearCount());
        // Leaving Canada clears once more.
        moveCamera(42.5, -69.0);
        assertFalse(CanadaTracker.isInCanada());
        assertEquals(cleared + 2, marine.getClearCount());
    }

    @Test
    public void speciesPickerListsTheDeviceRegionsSpeciesAndWritesTheChoice() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startWithRegions();
        // The camera stays at the default point, in no region; the device is now in Canada.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.0);
        here.setLongitude(-63.0);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ListView form = report.findViewById(R.id.sightingReportList);
        View speciesRow = form.getAdapter().getView(0, null, form);
        report.onItemClick(form, speciesRow, 0, 0);
        // The same intent opens the picker twice below.
        Intent pick = shadowOf(report).getNextStartedActivity();
        TextView setting = speciesRow.findViewById(R.id.reportSetting);

        SightingSpeciesActivity picker = Robolectric.buildActivity(SightingSpeciesActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Species) list.getAdapter().getItem(i)).getName());
        }
        // This is Canada's list, from the device location rather than the camera's, with "Other"
        // at index 3.
        assertEquals(Arrays.asList("Fin Whale", "North Atlantic Right Whale", "Minke Whale", "Other"), names);
        View fin = list.getAdapter().getView(0, null, list);
        fin.findViewById(R.id.moreInfo).performClick();
        assertEquals(FinWhaleActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        // Selecting writes the species to the store and to the report row, then finishes the
        // picker.
        fin.findViewById(R.id.select).performClick();
        assertEquals("Fin Whale", SightingDataStore.getDataStore().get(SightingDataStore.SPECIES));
        assertEquals("Fin Whale", setting.getText().toString());
        assertTrue(picker.isFinishing());

        picker = Robolectric.buildActivity(SightingSpeciesActivity.class, pick).setup().get();
        list = picker.findViewById(R.id.list);
        // "Other" opens a dialog of further species instead of choosing one.
        list.getAdapter().getView(3, null, list).findViewById(R.id.select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog other = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter others = other.getListView().getAdapter();
        assertEquals(3, others.getCount());
        assertEquals("Blue Whale", others.getItem(0));
        assertEquals("Beluga", others.getItem(1));
        // Item 1 is Beluga.
        shadowOf(other).clickOnItem(1);
        assertEquals("Beluga", SightingDataStore.getDataStore().get(SightingDataStore.SPECIES));
        assertEquals("Beluga", setting.getText().toString());
    }

    @Test
    public void containsAcrossTheAntimeridian() {
        // Longitudes run east from 170 across 180 to -170, so the box is 20 degrees wide, not 340.
        List<LatLng> box = Arrays.asList(new LatLng(50, 170), new LatLng(50, -170),
                new LatLng(60, -170), new LatLng(60, 170));
        EncRegionsDataStore store = EncRegionsDataStore.getInstance();
        assertTrue(store.doesContain(new LatLng(55, 179), box));
        assertTrue(store.doesContain(new LatLng(55, -179), box));
        // A plain min/max test on longitude would put 160 and -160 inside.
        assertFalse(store.doesContain(new LatLng(55, 160), box));
        assertFalse(store.doesContain(new LatLng(55, -160), box));
        assertFalse(store.doesContain(new LatLng(40, 170), box)); // below a corner
    }

    @Test
    public void readerSkipsUnknownKeysAndDefaultRegionSoNoMatchGivesTheBuiltInRegion() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "regions.json");
        // Keys and regions the reader does not keep must be skipped without ending the read.
        Files.write(file.toPath(), ("{\"updated\": \"2024-05-01\", \"regions\": ["
                + "{\"name\": \"default\", \"whalewatchingguidelines\": \"Keep 100 yards away.\","
                + " \"polygon\": [[[0, 0], [10, 0], [10, 10], [0, 10]]],"
                + " \"variables\": [{\"enc_action_required_entangled_number\": \"111\"}]},"
                + "{\"name\": \"gulf\", \"polygon\": [[[20, -90], [30, -90], [30, -80], [20, -80]]],"
                + " \"variables\": [{\"enc_center\": {\"lat\": 25, \"lng\": [-85]}},"
                + " {\"enc_species_list\": [\"Fin Whale\"]}],"
                + " \"feeds\": [{\"name\": \"sma\", \"type\": \"json\", \"url\": \"http://127.0.0.1:8765/sma.json\"}]}]}")
                .getBytes("UTF-8"));
        EncRegionsDataReader reader = new EncRegionsDataReader();
        reader.setFilename(file.getPath());
        // Runs on the test thread, so the store is filled before the checks.
        reader.doInBackground();

        EncRegionsDataStore store = EncRegionsDataStore.getInstance();
        // Only gulf is kept, and default is dropped.
        assertEquals(1, store.regions.size());
        assertNull(store.getRegionByName("default"));
        assertEquals(Arrays.asList("Fin Whale"), store.getCurrentRegion(new LatLng(25, -85)).getSpecies());
        // (5, 5) lies in the dropped default polygon, so the built-in region is returned.
        assertEquals("Unknown Region", store.getCurrentRegion(new LatLng(5, 5)).getName());
        // Feeds keep their url as written.
        assertEquals("http://127.0.0.1:8765/sma.json", store.getRegionByName("gulf").feeds.get(0).url);
    }
}
