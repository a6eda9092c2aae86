/*
 * Tests the port-station path both end to end and in pieces. The downloaders write each port's XML
 * into a cache directory, EncObservationReader and EncObservationHandler turn one station's block
 * into formatted rows, and the app draws the stations as markers whose info window opens a
 * PortFragment list. The map tests serve only ny.xml and sf.xml, so every other port gets a fault,
 * and they poll titles() until the expected set appears. Icon sizes are read by reflection from
 * the first option of the "port" EncMarkerManager.
 */
package com.lorbetor.whalealert.ports.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbetor.whalealert.AppTest;
import com.lorbetor.whalealert.MainActivity;
import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.common.Cache;
import com.lorbetor.whalealert.core.marker.EncMarkerManager;
import com.lorbetor.whalealert.core.marker.EncMarkerOption;
import com.lorbetor.whalealert.core.marker.MarkerGroupsManager;
import com.lorbetor.whalealert.feedserver.FeedServer;
import com.lorbetor.whalealert.ports.ObservationsWithFormatter;
import com.lorbetor.whalealert.ports.PortActivity;
import com.lorbetor.whalealert.ports.PortFragment;
import com.lorbetor.whalealert.ports.formatters.FormattedRow;
import com.lorbetor.whalealert.ports.formatters.IFormattedRow;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PortsTest extends AppTest {

    /**
     * Address of the local FeedServer; only the downloader test uses it, by passing it straight to
     * both downloaders.
     */
    private static final String URL = "http://127.0.0.1:8765/ports";

    @Test
    public void portStationsBecomeMarkersThatShowTheirReadings() throws Exception {
        FeedServer.serveOnly("ports/ny.xml", "ports/sf.xml");
        // The wide zoom-3 camera is stored before startApp so that stations on both coasts are in
        // view at the first draw.
        savedCameraOverTheUs();
        MainActivity activity = startApp();
        // ny.xml holds two stations, sf.xml one; the other ports answer a SOAP fault
        waitFor(() -> titles().equals(new HashSet<String>(Arrays.asList("The Battery", "Sandy Hook", "San Francisco"))));
        assertEquals(18, portIconWidth()); // small_port_icon (12 px) scaled by 1.5 below zoom 7

        // Stays null if no marker has this title, and showInfoWindow then fails the test.
        Marker battery = null;
        for (Marker marker : map().getMarkers()) {
            if (marker.getTitle().equals("The Battery")) {
                battery = marker;
            }
        }
        battery.showInfoWindow();
        assertEquals("The Battery", text(map().getInfoWindowView(), R.id.title));
        assertEquals("NOAA PORTS Tides & Currents", text(map().getInfoWindowView(), R.id.snippet1));

        // Calls the map's listener directly, then idles the main looper so the fragment
        // transaction commits before the lookup by tag.
        map().getOnInfoWindowClickListener().onInfoWindowClick(battery);
        shadowOf(Looper.getMainLooper()).idle();
        PortFragment fragment = (PortFragment) activity.getFragmentManager().findFragmentByTag("portInfoWindow");
        ListView list = ((AlertDialog) fragment.getDialog()).getListView();
        List<String> rows = new ArrayList<String>();
        // Each row is flattened to "description|value|trend", with the value trimmed of padding.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.description) + "|" + text(row, R.id.value).trim() + "|" + text(row, R.id.trend));
        }
        // The first row is a header: a timestamp whose year prints as two digits, followed by an
        // empty value and an empty trend.
        assertTrue(rows.get(0), rows.get(0).matches("Last Reading: \\d\\d\\.\\d\\d\\.15 \\d\\d:\\d\\d\\|\\|"));
        // The readings keep the order of the formatter list; only water level has a trend, and an
        // inoperative sensor shows as text in place of a value.
        assertEquals(Arrays.asList(
                "water level|1.284 m|increasing",
                "water temperature|70.70 F|",
                "air temperature|Sensor Inoperative|",
                "Wind Speed|12.4 kn|",
                "Wind Direction|225|",
                "Wind Gust|17.1 kn|",
                "Barometric Pressure|29.92|",
                "Current Speed|1.4 kn|",
                "Current Direction|190|"), rows.subList(1, rows.size()));

        // from zoom 7 the large icon (24 px scaled by 1.5); San Francisco leaves the view
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.6, -74.0), 8f));
        // Centred on 40.6,-74.0 at zoom 8, San Francisco falls outside the view and its marker is
        // removed.
        waitFor(() -> titles().equals(new HashSet<String>(Arrays.asList("The Battery", "Sandy Hook"))));
        assertEquals(36, portIconWidth());
    }

    @Test
    public void eachStationKeepsOneMarkerAfterARotation() {
        FeedServer.serveOnly("ports/ny.xml", "ports/sf.xml");
        savedCameraOverTheUs();
        startApp();
        // All three stations are drawn before the activity is recreated.
        waitFor(() -> titles().size() == 3);

        controller.recreate();
        // The new download, then the reads that it and the new map start.
        waitForBackgroundTasks();
        waitForBackgroundTasks();
        // Idling the main looper runs the marker additions that the background reads posted.
        shadowOf(Looper.getMainLooper()).idle();
        // A list, not titles()'s set, so a duplicate marker left by the rotation makes the
        // comparison fail; it is sorted because marker order is not fixed.
        List<String> titles = new ArrayList<String>();
        for (Marker marker : map().getMarkers()) {
            titles.add(marker.getTitle());
        }
        Collections.sort(titles);
        assertEquals(Arrays.asList("San Francisco", "Sandy Hook", "The Battery"), titles);
    }

    @Test
    public void aCachedPortWithAnAmpersandNameAndAStationWithoutPositionLeavesTheOtherPortsDrawn() throws Exception {
        // ch answers a fault now, so its file from an earlier download is read; it comes first
        File ch = new File(new Cache().findCacheDirPath(RuntimeEnvironment.getApplication()), "ports/ch.xml");
        ch.getParentFile().mkdirs();
        // The name uses the escaped &amp;, which must come out as a plain "&" in the title; the
        // second station has empty latitude and longitude.
        Files.write(ch.toPath(), ("<portsConditions><wlMetData><station><ID>8665530</ID>"
                + "<name>Cooper &amp; Wando Rivers</name><latitude>32.7808</latitude>"
                + "<longitude>-79.9236</longitude></station></wlMetData>"
                + "<wlMetData><station><ID>8665101</ID><name>Shipyard Creek</name>"
                + "<latitude></latitude><longitude></longitude></station></wlMetData>"
                + "</portsConditions>").getBytes("UTF-8"));
        FeedServer.serveOnly("ports/ny.xml", "ports/sf.xml");
        savedCameraOverTheUs();
        startApp();
        waitFor(() -> titles().contains("San Francisco")); // the last port read
        // Shipyard Creek has no position and gets no marker, yet every port read after ch is still
        // drawn.
        assertEquals(new HashSet<String>(Arrays.asList("Cooper & Wando Rivers", "The Battery", "Sandy Hook",
                "San Francisco")), titles());
    }

    @Test
    public void readingsHandedInPiecesAreReadWhole() throws Exception {
        // as a parser may hand a text, e.g. at the end of its buffer
        List<String> observed = new ArrayList<String>();
        // The handler is bound to station 8518750, and its callback records the "observed" value
        // of each row it completes.
        EncObservationHandler handler = new EncObservationHandler("8518750",
                (row, observations) -> observed.add(observations.get("observed")));
        // A single data tag maps the waterLevel element's "observed" child to a water-level row in
        // metres.
        handler.setDataTags(new IFormattedRow[] {new FormattedRow("waterLevel", "observed", "water level", "m")});
        handler.startElement("", "wlMetData", "wlMetData", null);
        // The ID arrives as "8518" then "750"; only the joined text equals the bound station, so
        // the row is taken only if pieces are joined before the comparison.
        element(handler, "ID", "8518", "750");
        handler.startElement("", "waterLevel", "waterLevel", null);
        // "1." and "284" must join to "1.284".
        element(handler, "observed", "1.", "284");
        // Closing the waterLevel element completes the row and fires the callback exactly once.
        handler.endElement("", "waterLevel", "waterLevel");
        assertEquals(Arrays.asList("1.284"), observed);
    }

    /**
     * Feeds one element as start, several characters calls, then end, with null attributes, which
     * these tags must tolerate.
     */
    private static void element(EncObservationHandler handler, String name, String... pieces) throws Exception {
        handler.startElement("", name, name, null);
        for (String piece : pieces) {
            handler.characters(piece.toCharArray(), 0, piece.length());
        }
        handler.endElement("", name, name);
    }

    @Test
    public void portActivityOpensWithItsList() {
        PortActivity activity = Robolectric.buildActivity(PortActivity.class).setup().get();
        // A freshly built PortActivity shows an empty list.
        assertEquals(0, activity.getListAdapter().getCount());
    }

    @Test
    public void downloadersWriteEachServedPortAndGoOnAfterAFault() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        PortsToFileWithKsoap ksoap = new PortsToFileWithKsoap(URL);
        ksoap.setCacheDir(new File(cache, "ksoap").getPath());
        // doInBackground runs directly on the test thread, so the files exist as soon as it
        // returns.
        ksoap.doInBackground();
        // errorString holds the HTTP 500 message of a faulting port, yet the run goes on to the
        // later ports, as the checks below show.
        assertEquals("HTTP request failed, HTTP status: 500", ksoap.errorString);

        EncPortsToFile http = new EncPortsToFile(URL);
        // A separate cache subfolder keeps the two downloaders' files apart, so each comparison
        // checks one downloader.
        http.setCacheDir(new File(cache, "http").getPath());
        http.doInBackground();

        for (String port : new String[] {"ny", "sf"}) { // both come after ports that fail
            byte[] served = Files.readAllBytes(new File("stubs/data/ports/" + port + ".xml").toPath());
            // The saved file must equal the served stub byte for byte.
            assertArrayEquals(served, Files.readAllBytes(new File(ksoap.getFilename(port)).toPath()));
            assertArrayEquals(served, Files.readAllBytes(new File(http.getFilename(port)).toPath()));
        }
        // A port that answered a fault leaves no file behind.
        assertFalse(new File(ksoap.getFilename("cn")).exists());
        assertFalse(new File(http.getFilename("cn")).exists());
    }

    @Test
    public void observationsOfOtherStationsInTheFileAreIgnored() {
        // The Battery's block comes first in the file; none of its readings may be taken
        List<ObservationsWithFormatter> rows =
                new EncObservationReader().parse("8531680", "stubs/data/ports/ny.xml");
        List<String> values = new ArrayList<String>();
        // Row 0 is skipped; the rest are formatted as the dialog shows them.
        for (ObservationsWithFormatter row : rows.subList(1, rows.size())) {
            values.add(row.getFormatter().getValue(row.getObservations()));
        }
        assertEquals(Arrays.asList("0.912 m", "66.20 F"), values);
        assertEquals("decreasing", rows.get(1).getFormatter().getTrend(rows.get(1).getObservations()));
    }

    private static void savedCameraOverTheUs() {
        // commit() writes synchronously, so startApp already finds the saved camera at 38,-98,
        // zoom 3.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("LAST_IS_SET", true).putFloat("LAST_LAT", 38f)
                .putFloat("LAST_LNG", -98f).putFloat("LAST_ZOOM", 3f).commit();
    }

    /** As a set: a run that an earlier test left going may add the same stations again. */
    private Set<String> titles() {
        Set<String> titles = new HashSet<String>();
        for (Marker marker : map().getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * Assumes the view with this id is a TextView; anything else fails the test with a
     * ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static int portIconWidth() throws Exception {
        // encOptions is private, so reflection opens it; only the first option's icon bitmap is
        // measured, which assumes every port marker uses the same icon.
        Field options = EncMarkerManager.class.getDeclaredField("encOptions");
        options.setAccessible(true);
        EncMarkerManager port = MarkerGroupsManager.getInstance().getMarkerManager("port");
        return ((List<EncMarkerOption>) options.get(port)).get(0).getMarkerOptions().getIcon().getBitmap().getWidth();
    }
}
