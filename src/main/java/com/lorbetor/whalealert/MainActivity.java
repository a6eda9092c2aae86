package com.lorbetor.whalealert;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorbetor.whalealert.area.circle.CircleManager;
import com.lorbetor.whalealert.area.polygon.manager.PolygonManager;
import com.lorbetor.whalealert.buoy.BuoyManager;
import com.lorbetor.whalealert.buoy.data.BouyDataReaderLifeCycle;
import com.lorbetor.whalealert.core.googleapi.GoogleApiLifecycle;
import com.lorbetor.whalealert.core.internet.InternetLifecycle;
import com.lorbetor.whalealert.core.lifecycle.LifeCycleManager;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.marker.MarkerGroupsManager;
import com.lorbetor.whalealert.core.upload.SightingManager;
import com.lorbetor.whalealert.ports.PortsManager;
import com.lorbetor.whalealert.regions.data.RegionsDataReaderLifeCycle;
import com.lorbetor.whalealert.regions.tracker.CanadaTracker;
import com.lorbetor.whalealert.regions.tracker.EncRegionsTracker;
import com.lorbetor.whalealert.reported.data.SightingDataReaderLifeCycle;
import com.lorbetor.whalealert.reported.manager.ReportedManager;
import com.lorbetor.whalealert.sighting.ReportFragment;
import com.lorbetor.whalealert.trip.TripMonitor;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map screen and the app's start: registers the lifecycle services, forwards the activity's
 * lifecycle to them and hands GoogleMapLifeCycle the map.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The services live as long as the process, so a recreated activity does not add them again.
     */
    private static boolean servicesAdded = false;

    /**
     * In an order in which each finds what it needs: location and internet first, then the map and
     * the managers that draw on it, then the data services that fill them.
     */
    private void addServices() {
        LifeCycleManager manager = LifeCycleManager.getInstance();
        manager.add(GoogleApiLifecycle.getInstance());
        manager.add(InternetLifecycle.getInstance());
        manager.add(GoogleMapLifeCycle.getInstance());
        manager.add(MarkerGroupsManager.getInstance());
        manager.add(PolygonManager.getInstance());
        manager.add(CircleManager.getInstance());
        manager.add(RegionsDataReaderLifeCycle.getInstance());
        manager.add(BuoyManager.getInstance());
        manager.add(BouyDataReaderLifeCycle.getInstance());
        manager.add(PortsManager.getInstance());
        // Set before the reader is registered, and so before any lifecycle call reaches it.
        SightingDataReaderLifeCycle.getInstance().url = getString(R.string.java_main_sightings_url);
        manager.add(SightingDataReaderLifeCycle.getInstance());
        manager.add(ReportedManager.getInstance());
        manager.add(SightingManager.getInstance());
        manager.add(TripMonitor.getInstance());

        // Wired only on first start like the registrations, so a recreated activity never adds
        // TripMonitor as a camera callback twice.
        EncRegionsTracker.getInstance().setCallback(CanadaTracker.getInstance());
        GoogleMapLifeCycle.getInstance().addCameraChangedCallback(TripMonitor.getInstance());
    }

    /**
     * The area groups; each loader registers for the map before the map is ready.
     */
    private void loadAreas() {
        RegionsDataReaderLifeCycle regions = RegionsDataReaderLifeCycle.getInstance();
        regions.loadSingle("smaGroup", "", getString(R.string.java_main_sma_url));
        regions.loadSingle("mpa", "", getString(R.string.java_main_mpa_url));
        regions.loadSingle("mpamed", "", getString(R.string.java_main_mpamed_url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // Taken before the flag is set: loadAreas below must run on the same first start, but only
        // after the lifecycle onCreate.
        boolean firstStart = !servicesAdded;
        if (firstStart) {
            addServices();
            // Set only after every service is added.
            servicesAdded = true;
        }
        // Forwarded on every create, recreations included, though the services are added only
        // once.
        LifeCycleManager.getInstance().onCreate(this, savedInstanceState);
        // loadSingle starts its loader with the activity RegionsDataReaderLifeCycle was just given.
        if (firstStart) {
            loadAreas();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifeCycleManager.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeCycleManager.getInstance().onResume();
        // Asked for after onStart's connect, so the camera can use the last location; each ready
        // event restores the camera.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(GoogleMapLifeCycle.getInstance());
    }

    @Override
    protected void onPause() {
        // For pause, stop and destroy the services are told before super, the reverse of create,
        // start and resume.
        LifeCycleManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        LifeCycleManager.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LifeCycleManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is passed on to the lifecycle services.
        LifeCycleManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity, menu);
        // True so the menu is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.main_report) {
            // Shown as a dialog under the tag "report"; the item counts as handled.
            ReportFragment.newInstance().show(getFragmentManager(), "report");
            return true;
        }
        // Any other item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
