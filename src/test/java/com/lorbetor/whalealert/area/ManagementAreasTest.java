/*
 * Robolectric tests of the management area feeds served by FeedServer and how they appear on the
 * map screen. Areas are loaded per group and drawn only while they are in the camera view. A tap
 * opens a marker whose info window lists every visible area under it, and clicking the window
 * opens PolygonPagerTabActivity with one page per area. Other tests cover feed caching with
 * not-modified replies and failed downloads, the buoy protocol preference that holds back
 * downloads, feeds with odd values, groups drawn as a whole, and the geometry helpers across the
 * antimeridian. The helpers save a camera before start and collect the pager's pages as title to
 * heading and HTML.
 */
package com.lorbetor.whalealert.area;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorbetor.whalealert.AppTest;
import com.lorbetor.whalealert.MainActivity;
import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.area.polygon.manager.PolygonManager;
import com.lorbetor.whalealert.area.polygon.pager.PolygonPagerHtmlFragment;
import com.lorbetor.whalealert.area.polygon.pager.PolygonPagerTabActivity;
import com.lorbetor.whalealert.area.shapes.EncPolygonOption;
import com.lorbetor.whalealert.common.Cache;
import com.lorbetor.whalealert.feedserver.FeedServer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The area feeds drawn in view, the tap marker and the area pages. */
public class ManagementAreasTest extends AppTest {

    /**
     * Area names as they appear in the feeds; lookups by group and name must match them exactly.
     */
    public static final String ORP = "Off Race Point Seasonal Management";
    static final String TSS = "Boston Traffic Separation Scheme";
    static final String GSC = "Great South Channel";
    static final String DMA = "Dynamic Management Area South of Nantucket";
    static final String BIS = "Block Island Sound Seasonal Management";
    static final String WGOM = "Western Gulf of Maine Closure Area";

    /**
     * Over Massachusetts Bay: Off Race Point, SB, the Boston lanes, the Gulf of Maine closure and
     * the expired Cape Cod Bay area are in view; the center is in none of them.
     */
    public static void savedCameraOverMassachusettsBay() {
        // commit() makes the saved camera readable by the next startApp, so each test that uses
        // this calls it first.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("LAST_IS_SET", true).putFloat("LAST_LAT", 42.30f)
                .putFloat("LAST_LNG", -70.60f).putFloat("LAST_ZOOM", 9f).commit();
    }

    /**
     * Returns null when the group has no area of that name, including areas the load skipped.
     */
    public static EncPolygonOption area(String group, String name) {
        return PolygonManager.getInstance().findPolygonOptionByName(group, name);
    }

    /** The area's polygon if it is on the map, else null. */
    Polygon drawn(String group, String name) {
        EncPolygonOption option = area(group, name);
        // An area can be loaded yet off the map when it is out of view, so membership in the map's
        // polygon list decides, not just whether a polygon object exists.
        boolean onMap = option != null && map().getPolygons().contains(option.getPolygon());
        return onMap ? option.getPolygon() : null;
    }

    @Test
    public void feedAreasInViewAreDrawnAndATapOpensTheirPages() {
        savedCameraOverMassachusettsBay();
        MainActivity activity = startApp();
        // All four areas in view, across two groups, must be drawn before the assertions run.
        waitFor(() -> drawn("smaGroup", ORP) != null && drawn("smaGroup", "SB") != null
                && drawn("smaGroup", TSS) != null && drawn("mpamed", WGOM) != null);
        // The expired area is not in the group at all, while still being inside the view.
        assertNull(area("smaGroup", "Cape Cod Bay Seasonal Management"));
        assertEquals(4, map().getPolygons().size());
        // Off Race Point uses a red stroke and a translucent fill of the same hue.
        assertEquals(0x44ff0000, drawn("smaGroup", ORP).getFillColor());
        assertEquals(0xffff0000, drawn("smaGroup", ORP).getStrokeColor());

        // Inside Off Race Point and Stellwagen Bank, once the visible-set pass after the load has run.
        LatLng tap = new LatLng(42.20, -70.30);
        // The tap is handled through the visible-set lookup, so the test waits until that pass has
        // both areas; an earlier tap would list fewer.
        waitFor(() -> PolygonManager.getInstance().getVisiblePolygonsAt(tap).size() == 2);
        map().getOnMapClickListener().onMapClick(tap);
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : map().getMarkers()) {
            // Only the tap marker sits exactly on the tap point, which separates it from other
            // markers on the map.
            if (marker.getPosition().equals(tap)) {
                markers.add(marker);
            }
        }
        assertEquals(1, markers.size());
        View window = map().getInfoWindowView();
        // Compared as sets because the order of the two areas in the window is not fixed.
        assertEquals(new HashSet<>(Arrays.asList(ORP + "\nVessels 65 ft or longer: 10 knots or less",
                        "SB\nStellwagen Bank National Marine Sanctuary")),
                new HashSet<>(Arrays.asList(text(window, R.id.snippet1), text(window, R.id.snippet2))));

        // Clicking the tap marker's info window starts the pager for the areas under the tap.
        map().getOnInfoWindowClickListener().onInfoWindowClick(markers.get(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolygonPagerTabActivity.class.getName(), started.getComponent().getClassName());
        Map<String, String[]> pages = pages(started);
        assertEquals(2, pages.size());
        // By type, and by name.
        assertArrayEquals(page(R.string.java_area_polygon_store_sma, "sma"), pages.get(ORP));
        assertArrayEquals(page(R.string.java_area_polygon_store_sb, "sma_sb"), pages.get("SB"));

        // Moving the view south-east brings the Great South Channel in and takes Off Race Point
        // off the map.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.55, -69.40), 9));
        waitFor(() -> drawn("smaGroup", GSC) != null);
        assertNull(drawn("smaGroup", ORP));
    }

    @Test
    public void cachedFeedIsDrawnAfterNotModifiedAndAfterAFailedDownload() throws Exception {
        savedCameraOverMassachusettsBay();
        startApp();
        waitFor(() -> drawn("smaGroup", ORP) != null);

        // A restart with the feeds still served: every request for the area feed is answered as
        // not modified, and the areas are still drawn from the cached copy.
        restartApp(true);
        assertTrue(FeedServer.notModifiedCount("/sma.json") > 0);
        assertEquals(FeedServer.requestCount("/sma.json"), FeedServer.notModifiedCount("/sma.json"));

        // A restart with no feeds served: the area feed is requested and never answered as not
        // modified, yet the cached copy is still drawn, as restartApp waits for.
        restartApp(false);
        assertTrue(FeedServer.requestCount("/sma.json") > 0);
        assertEquals(0, FeedServer.notModifiedCount("/sma.json"));
    }

    @Test
    public void areasAreDownloadedOnceTheBuoyProtocolIsInternetAgain() {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // With the AIS buoy protocol no area feed is downloaded; waiting for the background tasks
        // first makes the zero count final, not just early.
        prefs.edit().putString("buoyProtocolPref", "AIS").commit();
        savedCameraOverMassachusettsBay();
        startApp();
        waitForBackgroundTasks();
        assertEquals(0, FeedServer.requestCount("/sma.json"));

        // To the settings and back.
        controller.pause().stop();
        prefs.edit().putString("buoyProtocolPref", "Internet").commit();
        controller.restart().resume();
        waitFor(() -> drawn("smaGroup", ORP) != null);
    }

    /** The cached mpamed feed, read after its download fails: null, boolean, no end date, "red"; a tap. */
    @Test
    public void oddValuesInAnAreaFeedDoNotStopItsRead() throws Exception {
        // The four areas share one square from 42.35 to 42.40 and from -70.70 to -70.65, with
        // latitude given first; the tap at 42.38,-70.68 falls inside it.
        String dates = "\"startDate\": \"2000-01-01\", \"endDate\": \"2099-12-31\", ";
        String shape = "\"geometry\": {\"type\": \"Polygon\", \"coordinates\": "
                + "[[[42.40, -70.70], [42.40, -70.65], [42.35, -70.65], [42.35, -70.70]]]}}";
        // A has a null and a boolean value, B has no end date, C has colors given as a name, and D
        // is plain.
        String feed = "[{\"name\": \"A\", \"note\": null, \"seasonal\": true, " + dates + shape
                + ", {\"name\": \"B\", \"startDate\": \"2000-01-01\", " + shape
                + ", {\"name\": \"C\", \"fillColor\": \"red\", \"lineColor\": \"red\", " + dates + shape
                + ", {\"name\": \"D\", " + dates + shape + "]";
        String cache = new Cache().findCacheDirPath(RuntimeEnvironment.getApplication());
        // The cache file is written before start and nothing is served, so the failed download
        // falls back to reading this file.
        Files.write(new File(cache, "mpamed.json").toPath(), feed.getBytes(StandardCharsets.UTF_8));
        FeedServer.serveOnly();
        savedCameraOverMassachusettsBay();
        startApp();
        waitFor(() -> drawn("mpamed", "D") != null);
        assertTrue(drawn("mpamed", "A") != null);
        // The area without an end date is left out of the group, while the others still load.
        assertNull(area("mpamed", "B"));
        // The named colors do not stop C from loading; it is drawn with these colors instead.
        assertEquals(0x44aaaa00, drawn("mpamed", "C").getFillColor());
        assertEquals(0xffaaaa00, drawn("mpamed", "C").getStrokeColor());

        LatLng tap = new LatLng(42.38, -70.68);
        // Three of the four areas are visible at the tap, since B was not loaded.
        waitFor(() -> PolygonManager.getInstance().getVisiblePolygonsAt(tap).size() == 3);
        map().getOnMapClickListener().onMapClick(tap);
        View window = map().getInfoWindowView();
        assertEquals(new HashSet<>(Arrays.asList("A", "C", "D")), new HashSet<>(Arrays.asList(
                text(window, R.id.snippet1), text(window, R.id.snippet2), text(window, R.id.snippet3))));
    }

    @Test
    public void aGroupShownAsAWholeIsDrawnOnceAndAgainOnANewMap() {
        savedCameraOverMassachusettsBay();
        startApp();
        waitFor(() -> drawn("mpamed", WGOM) != null);
        PolygonManager manager = PolygonManager.getInstance();
        // Once the group is set to be handled as a whole, a camera move renders all of it, and the
        // flag marks when that is done.
        manager.setGrouploadUnloadAsGroup("mpamed", true);
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(42.30, -70.60), 8));
        waitFor(() -> manager.getGroupAttributes("mpamed").hasBeenCompletelyRendered);
        List<LatLng> points = area("mpamed", WGOM).getPolygonOption().getPoints();
        int copies = 0;
        for (Polygon polygon : map().getPolygons()) {
            // Polygons are matched by their points, so a second copy of the closure area drawn by
            // the view pass would make the count 2.
            copies += polygon.getPoints().equals(points) ? 1 : 0;
        }
        assertEquals(1, copies);

        // Recreating gives a new map, and the group must be drawn again on it.
        controller.recreate();
        waitFor(() -> drawn("mpamed", WGOM) != null);
    }

    /** A new start in the same app data: the cached files and the stored ETags stay. */
    private void restartApp(boolean feedsServed) throws Exception {
        // The app data stays through this; resetApp is called between the old screen's destroy and
        // the new start.
        controller.pause().stop().destroy();
        resetApp();
        if (!feedsServed) {
            FeedServer.serveOnly();
        }
        startApp();
        waitFor(() -> drawn("smaGroup", ORP) != null);
    }

    @Test
    public void areasAcrossTheAntimeridianAndPointsBelowACorner() {
        // A 20-degree-wide box from 170 east to 170 west that crosses the antimeridian.
        List<LatLng> ring = Arrays.asList(new LatLng(52, 170), new LatLng(52, -170),
                new LatLng(48, -170), new LatLng(48, 170));
        LatLngBounds bounds = new EncPolygonOption(new PolygonOptions().add(ring.toArray(new LatLng[0])),
                new HashMap<String, String>()).getBounds();
        // Views that overlap it on the west side, on the east side and across the antimeridian all
        // intersect it; a view at 0 to 20 east does not.
        assertTrue(PolygonManager.intersects(view(45, 160, 55, 175), bounds));
        assertTrue(PolygonManager.intersects(view(45, -175, 55, -160), bounds));
        assertTrue(PolygonManager.intersects(view(49, 178, 51, -178), bounds));
        assertFalse(PolygonManager.intersects(view(45, 0, 55, 20), bounds));

        PolygonManager manager = PolygonManager.getInstance();
        // 179 and -179 lie inside the box across the antimeridian; 160 and -160 lie outside it on
        // either side.
        assertTrue(manager.doesContain(new LatLng(50, 179), ring));
        assertTrue(manager.doesContain(new LatLng(50, -179), ring));
        assertFalse(manager.doesContain(new LatLng(50, 160), ring));
        assertFalse(manager.doesContain(new LatLng(50, -160), ring));

        // Straight below a corner: the upward ray meets the two edges at that corner.
        List<LatLng> offRacePoint = Arrays.asList(new LatLng(42.30, -70.50), new LatLng(42.30, -70.00),
                new LatLng(41.95, -70.00), new LatLng(41.95, -70.50));
        // The point at 41.00 lies below the south-west corner, on the line of the west edge, and
        // counts as outside; the point at 42.10 on the west edge between the corners counts as
        // inside.
        assertFalse(manager.doesContain(new LatLng(41.00, -70.50), offRacePoint));
        assertTrue(manager.doesContain(new LatLng(42.10, -70.50), offRacePoint));
    }

    /** The lookup branches the tap test does not reach (name and type are there). */
    @Test
    public void areaPagesFollowTheLookupOrder() {
        // No saved camera; the lookups only need the areas loaded, not drawn.
        startApp();
        String[] names = {TSS, GSC, DMA, BIS};
        waitFor(() -> area("smaGroup", BIS) != null && area("mpa", "Cashes Ledge Closure Area") != null);
        List<EncPolygonOption> polys = new ArrayList<>();
        for (String name : names) {
            polys.add(area("smaGroup", name));
        }
        polys.add(area("mpa", "Cashes Ledge Closure Area"));
        // Set on the static field directly, standing in for the list a tap would pass.
        PolygonPagerTabActivity.polys = polys;

        Map<String, String[]> pages =
                pages(new Intent(RuntimeEnvironment.getApplication(), PolygonPagerTabActivity.class));
        // Information, then name-type, then the DMA and the SMA fallbacks; mpa pages by id.
        String information = area("smaGroup", TSS).getProperty("information");
        assertArrayEquals(new String[]{TSS, information}, pages.get(TSS));
        assertArrayEquals(page(R.string.java_area_polygon_store_atba, "sma_gsc"), pages.get(GSC));
        assertArrayEquals(page(R.string.java_area_polygon_store_dma, "dma"), pages.get(DMA));
        assertArrayEquals(page(R.string.java_area_polygon_store_sma, "sma"), pages.get(BIS));
        // The mpa area has no heading view, so its heading entry is null, and its page is the raw
        // resource found by id.
        assertArrayEquals(new String[]{null, raw("mpa_1")}, pages.get("Cashes Ledge Closure Area"));
    }

    /**
     * A view whose west is greater than its east, as in the third intersects check, spans the
     * antimeridian.
     */
    private static LatLngBounds view(double south, double west, double north, double east) {
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The expected page: the title string resource and the text of the named raw resource.
     */
    private static String[] page(int title, String raw) {
        return new String[]{RuntimeEnvironment.getApplication().getString(title), raw(raw)};
    }

    private static String raw(String name) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // getIdentifier gives 0 for an unknown name, and openRawResource then throws
        // Resources.NotFoundException, which fails the test.
        int id = res.getIdentifier(name, "raw", RuntimeEnvironment.getApplication().getPackageName());
        try (InputStream in = res.openRawResource(id)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the pager and turns to each page: tab title -> {heading (null without one), HTML}. */
    private static Map<String, String[]> pages(Intent intent) {
        // setup() takes the pager through create, start and resume, so its adapter and first
        // fragments exist.
        PolygonPagerTabActivity activity =
                Robolectric.buildActivity(PolygonPagerTabActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        Map<String, String[]> pages = new HashMap<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Turning without animation and idling the looper makes the fragment for page i exist
            // before it is read.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // The pager keeps neighbouring fragments too, so the section number argument picks
                // the one for page i.
                if (fragment.getArguments().getInt(PolygonPagerHtmlFragment.ARG_SECTION_NUMBER) == i) {
                    TextView heading = fragment.getView().findViewById(android.R.id.title);
                    WebView web = fragment.getView().findViewById(R.id.webview);
                    // The HTML is what the WebView was last given to load, as recorded by its
                    // Robolectric shadow.
                    pages.put(pager.getAdapter().getPageTitle(i).toString(), new String[]{
                            heading == null ? null : heading.getText().toString(),
                            shadowOf(web).getLastLoadData().data});
                }
            }
        }
        return pages;
    }
}
