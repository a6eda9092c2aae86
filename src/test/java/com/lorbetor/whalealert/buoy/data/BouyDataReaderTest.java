/*
 * Robolectric tests that run the whole buoy path: the local FeedServer serves only the chosen feed
 * files, startApp triggers the reads, and each test polls the map until its circle and
 * whale-marker counts settle before checking colours, centres, radii, snippets and info-window
 * text. Every test calls savedCamera and FeedServer.serveOnly before startApp, so the first
 * requests the app makes already meet that setup. Later passes are started by hand through
 * BuoyManager.getBuoyData or BouyDataReaderLifeCycle.onCreate to check that a redraw replaces
 * buoys rather than adding to them.
 */
package com.lorbetor.whalealert.buoy.data;

import static com.lorbetor.whalealert.buoy.BuoyManagerTest.circleAt;
import static com.lorbetor.whalealert.buoy.BuoyManagerTest.savedCamera;
import static com.lorbetor.whalealert.buoy.BuoyManagerTest.whaleMarkers;
import static com.lorbetor.whalealert.buoy.BuoyManagerTest.windowLines;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.lorbetor.whalealert.AppTest;
import com.lorbetor.whalealert.MainActivity;
import com.lorbetor.whalealert.buoy.BuoyManager;
import com.lorbetor.whalealert.common.SpotterDateUtil;
import com.lorbetor.whalealert.feedserver.FeedServer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The buoy feed (stubs/data/buoys.json) read with Volley and drawn as circles and markers.
 */
public class BouyDataReaderTest extends AppTest {

    @Test
    public void drawsBuoysUpToTheRecordWithoutAlert() {
        savedCamera();
        FeedServer.serveOnly("buoys.json");
        startApp();
        // Both counts are polled together because circles and whale markers are added to the map
        // separately, so one count can be reached before the other.
        waitFor(() -> map().getCircles().size() == 4 && whaleMarkers(map().getMarkers()).size() == 4);

        // Record 106 has no alert_expires: the loop stops there, so 107 (41.30,-70.20) is not drawn.
        assertEquals(5, BouyDataStore.getInstance().getBouys().size());
        // The store keeps 5 buoys, but the map gets only 4 circles because one buoy is replaced by
        // a nearby alert buoy, as checked below.
        List<Circle> circles = map().getCircles();
        // Yellow strokes pair with the "Right Whales Detected" markers and green with "No Whales
        // Detected"; the two-and-two split below matches these four circles.
        assertEquals(Color.YELLOW, circleAt(circles, 42.35, -70.60).getStrokeColor());
        assertEquals(Color.GREEN, circleAt(circles, 41.90, -69.75).getStrokeColor());
        // "nan" position: the deployed one.
        assertEquals(Color.GREEN, circleAt(circles, 40.95, -70.35).getStrokeColor());
        // 105 (alert) is 28 m from 104 (expired) and replaces it.
        assertEquals(Color.YELLOW, circleAt(circles, 42.1002, -69.2002).getStrokeColor());
        // The query at 42.10,-69.20 returns the circle centred at 42.1002, so circleAt matches
        // within a tolerance; the exact latitude proves that only the alert buoy's position is
        // left.
        assertEquals(42.1002, circleAt(circles, 42.10, -69.20).getCenter().latitude, 1e-6);

        List<Marker> markers = whaleMarkers(map().getMarkers());
        assertEquals(2, markers.stream().filter(m -> m.getSnippet().equals("Right Whales Detected")).count());
        assertEquals(2, markers.stream().filter(m -> m.getSnippet().equals("No Whales Detected")).count());

        // Picks the marker for the yellow buoy at 42.35 by latitude alone, because no other buoy
        // in the feed shares that latitude.
        Marker yellow = markers.stream().filter(m -> Math.abs(m.getPosition().latitude - 42.35) < 1e-6).findFirst().get();
        yellow.showInfoWindow();
        SpotterDateUtil dates = new SpotterDateUtil();
        // Expected strings are built with the same SpotterDateUtil and the default time zone, so
        // the check holds in any zone; the patterns differ only in "a" versus "aa", and both print
        // the AM/PM marker.
        String expires = new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(dates.convertSpotterDateToDate("2099-06-15T12:00:00Z"));
        String updated = new SimpleDateFormat("MMM dd, yyyy hh:mm aa").format(dates.convertSpotterDateToDate("2024-05-01T08:30:00.25Z"));
        // The info window splits into title, snippet, and one line that joins the expiry and
        // update times with a newline.
        assertArrayEquals(new String[]{"Caution Area", "Right Whales Detected", "Expires:" + expires + "\nUpdated:" + updated},
                windowLines(map().getInfoWindowView()));
    }

    @Test
    public void bothBuoyFeedsStayOnTheMapWhicheverPassEndsLast() {
        savedCamera();
        FeedServer.serveOnly("buoys.json", "ais.txt");
        MainActivity activity = startApp();
        // The 4 circles from buoys.json plus 7 from ais.txt make the 11 on the map.
        waitFor(() -> map().getCircles().size() == 11 && whaleMarkers(map().getMarkers()).size() == 11);

        // Each feed's next pass replaces its own buoys only.
        Circle ais = circleAt(map().getCircles(), 42.60, -70.20);
        // Starts a new pass of the feed that drew the circle at 42.60,-70.20; the wait requires
        // that exact Circle object to be gone while the total stays 11.
        BuoyManager.getInstance().getBuoyData();
        waitFor(() -> !map().getCircles().contains(ais) && map().getCircles().size() == 11);
        Circle json = circleAt(map().getCircles(), 42.35, -70.60);
        // A new onCreate makes the JSON feed read again, and the same identity-and-count wait
        // shows that its circles were replaced in turn.
        BouyDataReaderLifeCycle.getInstance().onCreate(activity, null);
        waitFor(() -> !map().getCircles().contains(json) && map().getCircles().size() == 11);
        assertEquals(11, whaleMarkers(map().getMarkers()).size());
        // The radii differ by feed (2000 against 10), so each feed's redraw kept its own style.
        assertEquals(2000.0, circleAt(map().getCircles(), 42.60, -70.20).getRadius(), 1e-9);
        assertEquals(10.0, circleAt(map().getCircles(), 42.35, -70.60).getRadius(), 1e-9);
        // Both feeds' whale icons show from zoom 7 only.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(map().getCameraPosition().target, 6));
        // The camera move is applied asynchronously, so the marker count is read only once the
        // zoom reports 6.
        waitFor(() -> map().getCameraPosition().zoom == 6);
        assertEquals(0, whaleMarkers(map().getMarkers()).size());
    }

    @Test
    public void twoCreationsBeforeTheAnswersDrawEachAnswer() {
        savedCamera();
        FeedServer.serveOnly("buoys.json");
        MainActivity activity = startApp();
        // Created twice in a row (two quick rotations): both answers come to the same service.
        BouyDataReaderLifeCycle.getInstance().onCreate(activity, null);
        BouyDataReaderLifeCycle.getInstance().onCreate(activity, null);
        // Three requests: one from startApp and one from each extra onCreate.
        waitFor(() -> FeedServer.requestCount("/buoys.json") == 3);
        // Lets a full second of wall-clock time pass so that answers still in flight can arrive
        // before the background tasks are drained.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        waitForBackgroundTasks();
        // After all three answers the counts must still be 4 and 4, so no answer may leave
        // duplicate circles or markers behind.
        waitFor(() -> map().getCircles().size() == 4 && whaleMarkers(map().getMarkers()).size() == 4);
    }

    @Test
    public void emptyLatitudeEndsTheReadingWithoutACrash() throws Exception {
        // Buoy 102 sends an empty latitude.
        String given = new String(Files.readAllBytes(new File("stubs/data/buoys.json").toPath()), StandardCharsets.UTF_8);
        // The replacement must match the stub's exact text, with the same spacing, or the served
        // file stays unchanged; it is set before serveOnly and startApp so the first read gets the
        // changed file.
        FeedServer.replace("buoys.json", given.replace("\"lat_dd\": \"41.900000\"", "\"lat_dd\": \"\"")
                .getBytes(StandardCharsets.UTF_8));
        savedCamera();
        FeedServer.serveOnly("buoys.json");
        startApp();
        // Only the buoy read before the blank latitude is drawn, leaving 1 circle and 1 marker.
        waitFor(() -> map().getCircles().size() == 1 && whaleMarkers(map().getMarkers()).size() == 1);
        assertEquals(Color.YELLOW, circleAt(map().getCircles(), 42.35, -70.60).getStrokeColor());
    }
}
