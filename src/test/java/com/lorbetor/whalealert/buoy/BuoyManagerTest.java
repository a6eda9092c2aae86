/*
 * Robolectric tests of the AIS buoy feed on the map screen. Notices are drawn as circles whose
 * stroke color shows their state, with whale markers and polygons built from the notice shapes. A
 * marker's info window opens BuoyActivity, whose buttons start view intents. Other tests check
 * that a notice inside a loaded management area turns grey, that drawn buoys survive a lost file
 * and a failed download on a recreated screen, and that the AIS preference reads the feed from the
 * local dongle rather than over HTTP. FeedServer.serveOnly picks which stub files are served
 * before each start.
 */
package com.lorbetor.whalealert.buoy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.lorbetor.whalealert.AppTest;
import com.lorbetor.whalealert.MainActivity;
import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.area.polygon.manager.PolygonManager;
import com.lorbetor.whalealert.buoy.marker.BuoyActivity;
import com.lorbetor.whalealert.common.Cache;
import com.lorbetor.whalealert.feedserver.AisDongle;
import com.lorbetor.whalealert.feedserver.FeedServer;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * The AIS feed (stubs/data/ais.txt) drawn as circles, whale markers and "ais" polygons.
 */
public class BuoyManagerTest extends AppTest {

    /** Saves a camera over Cape Cod at zoom 7, where the whale icons show, for the next start. */
    public static SharedPreferences savedCamera() {
        // Committed synchronously and returned, so a caller can chain further settings onto the
        // same preferences, as the dongle test does.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        sp.edit().putBoolean("LAST_IS_SET", true).putFloat("LAST_LAT", 41.75f).putFloat("LAST_LNG", -69.85f)
                .putFloat("LAST_ZOOM", 7f).commit();
        return sp;
    }

    public static Circle circleAt(List<Circle> circles, double lat, double lng) {
        for (Circle c : circles) {
            // A 1e-3 degree tolerance, about 110 m of latitude; finding no circle fails the test
            // with the coordinates asked for.
            if (Math.abs(c.getCenter().latitude - lat) < 1e-3 && Math.abs(c.getCenter().longitude - lng) < 1e-3) {
                return c;
            }
        }
        throw new AssertionError("no circle at " + lat + "," + lng);
    }

    /** The visible whale markers (titled "Caution Area"). */
    public static List<Marker> whaleMarkers(List<Marker> markers) {
        // Hidden markers are left out because icons can be hidden at some zooms while their
        // markers still exist.
        return markers.stream().filter(m -> m.isVisible() && "Caution Area".equals(m.getTitle()))
                .collect(Collectors.toList());
    }

    public static String[] windowLines(android.view.View window) {
        return new String[]{((TextView) window.findViewById(R.id.title)).getText().toString(),
                ((TextView) window.findViewById(R.id.snippet1)).getText().toString(),
                ((TextView) window.findViewById(R.id.snippet2)).getText().toString()};
    }

    private Polygon polygonFrom(double latitude) {
        // Picks the polygon by its first point's latitude; get() throws NoSuchElementException
        // when none matches.
        return map().getPolygons().stream()
                .filter(p -> Math.abs(p.getPoints().get(0).latitude - latitude) < 1e-4).findFirst().get();
    }

    private static float metres(LatLng a, LatLng b) {
        float[] result = new float[1];
        // Fills result[0] with the distance in metres between the two points.
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }

    @Test
    public void drawsNoticesAndOpensBuoyActivity() {
        savedCamera();
        FeedServer.serveOnly("ais.txt");
        MainActivity activity = startApp();
        // The feed gives 7 circles, 7 visible whale markers and 2 polygons once it has been fully
        // drawn.
        waitFor(() -> map().getCircles().size() == 7 && whaleMarkers(map().getMarkers()).size() == 7
                && map().getPolygons().size() == 2);

        List<Circle> circles = map().getCircles();
        assertEquals(3, circles.stream().filter(c -> c.getStrokeColor() == Color.GREEN).count());
        assertEquals(4, circles.stream().filter(c -> c.getStrokeColor() == Color.YELLOW).count());
        // The notice at 41.800267 replaced the yellow one 30 m away; the smaGroup is not loaded here.
        assertEquals(Color.GREEN, circleAt(circles, 41.80, -69.90).getStrokeColor());
        assertEquals(Color.YELLOW, circleAt(circles, 42.10, -70.25).getStrokeColor());
        // The raw radius of 200 with scale factor 1 is drawn as 2000 m, ten times the raw value.
        assertEquals(2000.0, circleAt(circles, 42.60, -70.20).getRadius(), 1e-9);

        // Two sub-areas of 10 m sides: every corner, chained back to the point.
        List<LatLng> square = polygonFrom(41.20).getPoints();
        // Four corners plus a closing point that lies within 1 m of the first one.
        assertEquals(5, square.size());
        assertEquals(0, metres(square.get(0), square.get(4)), 1);
        // One sub-area, scale 2, the last lines of the feed: four 3000 m sides, the first due north.
        List<LatLng> large = polygonFrom(41.40).getPoints();
        assertEquals(5, large.size());
        // 3000 m due north is 3000 / 6371000 rad, about 0.02698 degrees, so the second point
        // should be near 41.427,-69.80, within 3 m.
        assertEquals(0, metres(new LatLng(41.40 + Math.toDegrees(3000 / 6371000.0), -69.80), large.get(1)), 3);

        Marker marker = whaleMarkers(map().getMarkers()).stream()
                .filter(m -> Math.abs(m.getPosition().latitude - 42.60) < 1e-3).findFirst().get();
        assertEquals(" Marine mammals in area - stay clear", marker.getSnippet());
        marker.showInfoWindow();
        // Notice from 13 Dec 06:00 UTC for 2880 minutes, in the current year.
        Calendar expires = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        expires.set(expires.get(Calendar.YEAR), Calendar.DECEMBER, 15, 6, 0);
        String expiry = "Expires:" + new SimpleDateFormat("MMM dd, yyyy hh:mm aa").format(expires.getTime());
        String[] lines = windowLines(map().getInfoWindowView());
        assertEquals("Caution Area", lines[0]);
        assertEquals(" Marine mammals in area - stay clear", lines[1]);
        // Only the prefix is compared because the Updated time depends on when the feed was read.
        assertTrue(lines[2], lines[2].startsWith(expiry + "\nUpdated:"));

        map().getOnInfoWindowClickListener().onInfoWindowClick(marker);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuoyActivity.class.getName(), started.getComponent().getClassName());
        BuoyActivity buoyActivity = Robolectric.buildActivity(BuoyActivity.class, started).setup().get();
        // Each button starts an ACTION_VIEW intent for its page; the next started activity is
        // checked after each click.
        buoyActivity.findViewById(R.id.listen).performClick();
        Intent page = shadowOf(buoyActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.listenforwhales.org", page.getAction() + " " + page.getDataString());
        buoyActivity.findViewById(R.id.article).performClick();
        page = shadowOf(buoyActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.whoi.edu/oceanus/viewArticle.do?id=57146", page.getAction() + " " + page.getDataString());
    }

    @Test
    public void noticeInsideRacePointIsGrey() {
        savedCamera();
        // Only the area feed is served at first, so the areas are in place before the buoys are
        // fetched.
        FeedServer.serveOnly("sma.json");
        startApp();
        waitFor(() -> PolygonManager.getInstance().findPolygonOptionByName("smaGroup", "Off Race Point Seasonal Management") != null);
        // The areas are in; fetch the AIS feed again as BuoyManager.onCreate does.
        FeedServer.serveOnly("ais.txt");
        // A second fetch with the areas loaded; the notice at 42.10,-70.25 now lies inside Off
        // Race Point.
        BuoyManager.getInstance().getBuoyData();
        waitFor(() -> map().getCircles().size() == 7);

        List<Circle> circles = map().getCircles();
        // Turned grey, which leaves 3 yellow circles out of the 4 seen when the areas are not
        // loaded.
        assertEquals(Color.GRAY, circleAt(circles, 42.10, -70.25).getStrokeColor());
        assertEquals(3, circles.stream().filter(c -> c.getStrokeColor() == Color.YELLOW).count());
    }

    @Test
    public void keepsTheBuoysWhenTheFileIsGoneAtTheNextMapReady() {
        savedCamera();
        FeedServer.serveOnly("ais.txt");
        MainActivity activity = startApp();
        waitFor(() -> whaleMarkers(map().getMarkers()).size() == 7 && map().getPolygons().size() == 2);
        // The system clears the cache and the feed is out of reach; the screen is recreated and
        // its map is ready before the failed download reports.
        new File(new Cache().findCacheDirPath(activity) + activity.getString(R.string.java_buoy_local_filename)).delete();
        FeedServer.serveOnly();
        PausedExecutorService background = new PausedExecutorService();
        // Holding AsyncTask background work in a paused executor lets the recreated map become
        // ready before the failed download reports.
        ShadowPausedAsyncTask.overrideExecutor(background);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the held tasks and idles the main looper, repeating until no task is left, so every
        // callback has run before the assertions.
        while (background.runAll() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The new map shows the buoys the last file gave.
        assertEquals(7, whaleMarkers(map().getMarkers()).size());
        assertEquals(2, map().getPolygons().size());
    }

    @Test
    public void aisPreferenceReadsTheDongle() throws Exception {
        // The dongle listens on its port, and the AIS preference makes the app read the feed from
        // it.
        AisDongle.start(AisDongle.PORT);
        FeedServer.serveOnly();
        savedCamera().edit().putString("buoyProtocolPref", "AIS").commit();
        MainActivity activity = startApp();
        File file = new File(new Cache().findCacheDirPath(activity) + activity.getString(R.string.java_buoy_local_filename));
        byte[] sent = Files.readAllBytes(new File("stubs/data/ais.txt").toPath());
        waitFor(() -> map().getCircles().size() == 7 && whaleMarkers(map().getMarkers()).size() == 7
                && map().getPolygons().size() == 2);
        // The cached file holds exactly the bytes the dongle sent, and no HTTP request for the
        // feed was made.
        assertArrayEquals(sent, Files.readAllBytes(file.toPath()));
        assertEquals(0, FeedServer.requestCount("/ais.txt"));
    }
}
