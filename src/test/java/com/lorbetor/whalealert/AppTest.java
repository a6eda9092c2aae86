/*
 * Before each test, resetApp nulls every listed singleton's mInstance by reflection, resets other
 * statics and registries, grants normal permissions, and starts and resets the feed server. A test
 * calls startApp, which builds MainActivity and pumps the main looper until the map exists. After
 * each test, stopApp waits for the AsyncTask pool to drain, then tears the activity down. waitFor
 * is the shared polling loop behind both.
 */
package com.lorbetor.whalealert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.lorbetor.whalealert.area.circle.CircleManager;
import com.lorbetor.whalealert.area.polygon.manager.PolygonManager;
import com.lorbetor.whalealert.area.polygon.pager.PolygonPagerTabActivity;
import com.lorbetor.whalealert.buoy.BuoyManager;
import com.lorbetor.whalealert.buoy.data.BouyDataReaderLifeCycle;
import com.lorbetor.whalealert.buoy.data.BouyDataStore;
import com.lorbetor.whalealert.core.fileload.LoadGroupsManager;
import com.lorbetor.whalealert.core.googleapi.GoogleApiLifecycle;
import com.lorbetor.whalealert.core.internet.InternetLifecycle;
import com.lorbetor.whalealert.core.lifecycle.LifeCycleManager;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.marker.InfoWindowClickRegistry;
import com.lorbetor.whalealert.core.marker.InfoWindowRegistry;
import com.lorbetor.whalealert.core.marker.MarkerGroupsManager;
import com.lorbetor.whalealert.core.upload.SightingManager;
import com.lorbetor.whalealert.core.upload.store.SightingDataStore;
import com.lorbetor.whalealert.feedserver.FeedServer;
import com.lorbetor.whalealert.ports.PortsManager;
import com.lorbetor.whalealert.regions.data.EncRegionsDataStore;
import com.lorbetor.whalealert.regions.data.RegionsDataReaderLifeCycle;
import com.lorbetor.whalealert.regions.tracker.CanadaTracker;
import com.lorbetor.whalealert.regions.tracker.EncRegionsTracker;
import com.lorbetor.whalealert.reported.data.SightingDataReaderLifeCycle;
import com.lorbetor.whalealert.reported.manager.ReportedManager;
import com.lorbetor.whalealert.selectors.species.store.SpeciesStore;
import com.lorbetor.whalealert.trip.TripMonitor;
import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that start the app: Robolectric keeps one class loader for all tests, so the
 * app's singletons are dropped before each test; the feed server runs in-process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Null until startApp runs. stopApp skips teardown in that case.
     */
    protected ActivityController<MainActivity> controller;

    /**
     * Each class here must declare a static field named mInstance, or setStatic fails the test. A
     * singleton left off this list keeps its state from one test to the next. The reported
     * SightingDataStore is reset here, while the upload SightingDataStore is cleared separately.
     */
    private static final Class<?>[] SINGLETONS = {
            LifeCycleManager.class, GoogleApiLifecycle.class, InternetLifecycle.class,
            GoogleMapLifeCycle.class, MarkerGroupsManager.class, PolygonManager.class,
            CircleManager.class, LoadGroupsManager.class, RegionsDataReaderLifeCycle.class,
            BuoyManager.class, BouyDataReaderLifeCycle.class, BouyDataStore.class,
            PortsManager.class, SightingDataReaderLifeCycle.class,
            com.lorbetor.whalealert.reported.data.SightingDataStore.class, ReportedManager.class,
            SightingManager.class, TripMonitor.class, EncRegionsDataStore.class,
            EncRegionsTracker.class, CanadaTracker.class, SpeciesStore.class};

    /**
     * Only for static fields, since the target object is null. Reflection errors become test
     * failures.
     */
    protected static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void resetApp() throws Exception {
        for (Class<?> cls : SINGLETONS) {
            // The next getInstance call builds a fresh instance.
            setStatic(cls, "mInstance", null);
        }
        setStatic(MainActivity.class, "servicesAdded", false);
        setStatic(CanadaTracker.class, "inCanada", false);
        ((Map<?, ?>) get(InfoWindowRegistry.class, "reg")).clear();
        ((Map<?, ?>) get(InfoWindowClickRegistry.class, "reg")).clear();
        // The upload-form store is emptied in place rather than replaced.
        SightingDataStore.getDataStore().clear();
        PolygonPagerTabActivity.polys = null;
        // Normal permissions are granted at install on a device; Robolectric grants none itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Started and then reset for every test, so each test begins from the server's reset
        // state.
        FeedServer.start();
        FeedServer.reset();
    }

    @After
    public void stopApp() {
        // Downloads and readers still running would draw into the next test's managers.
        waitForBackgroundTasks();
        if (controller != null) {
            // Follows the platform's teardown order: pause, stop, destroy.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Reads a static field. The registry maps are cleared through this reference, so the map
     * objects themselves are kept.
     */
    private static Object get(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Starts the launcher activity and waits until the map is ready.
     */
    protected MainActivity startApp() {
        // setup() drives the activity through create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The map arrives through a callback, so the looper must be pumped until it is set.
        waitFor(() -> GoogleMapLifeCycle.getInstance().googleMap != null);
        return controller.get();
    }

    /** The user allows location in the permission prompt the activity showed. */
    protected static void allowLocation(MainActivity activity) {
        // Granted first, so any permission check made inside the result callback sees the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Reuses the request code of the activity's last permission request. The activity must
        // already have asked for a permission.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Null until the map callback has run.
     */
    protected GoogleMap map() {
        return GoogleMapLifeCycle.getInstance().googleMap;
    }

    /** Waits until no AsyncTask runs or waits on the thread pool. */
    protected static void waitForBackgroundTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Counts tasks still queued as well as running ones, so a task that has not yet started
        // still counts as pending.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /**
     * Runs the main looper until the condition holds; background tasks and the feed server run on
     * real threads meanwhile.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Fails after about 10 seconds, measured on the wall clock.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs posted main-thread work first, so the condition is checked after pending
            // callbacks have run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that becomes true at
            // the last pass still succeeds.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                // A short sleep lets background threads make progress without a busy spin.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption is turned into a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
