/*
 * A diagnostic run, not an assertion test: it starts the app over a saved camera near Cape Cod,
 * lets it run for four seconds, then prints what the manager singletons hold. Marker groups,
 * polygon groups and the circle list are read from private fields through reflection. Each group
 * is printed sorted by name, with how many of its options are actually on the map out of its
 * total. The output ends with the map's own totals for markers, polygons and circles.
 */
package com.lorbetor.whalealert;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorbetor.whalealert.area.circle.CircleManager;
import com.lorbetor.whalealert.area.polygon.manager.PolygonManager;
import com.lorbetor.whalealert.area.shapes.EncCircle;
import com.lorbetor.whalealert.area.shapes.EncPolygonOption;
import com.lorbetor.whalealert.core.marker.EncMarkerManager;
import com.lorbetor.whalealert.core.marker.EncMarkerOption;
import com.lorbetor.whalealert.core.marker.MarkerGroupsManager;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The start command of the README (not part of the test suite): starts the app with the feed server
 * and prints what the map screen shows, per group.
 */
public class MapScreenRun extends AppTest {

    /**
     * Reads a field declared directly on the owner's runtime class; an inherited field throws
     * NoSuchFieldException. The cast to T is unchecked, so a wrong type parameter only fails where
     * the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void printMapScreen() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Committed synchronously so the saved camera is in place before startApp reads it.
        prefs.edit().putBoolean("LAST_IS_SET", true).putFloat("LAST_LAT", 41.9f)
                .putFloat("LAST_LNG", -70.2f).putFloat("LAST_ZOOM", 7f).commit();
        startApp();
        // waitFor serves as a plain delay here: its condition becomes true only once 4000 ms of
        // wall time have passed, whatever the app has loaded by then.
        long settled = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > settled);

        StringBuilder out = new StringBuilder("\n== Map screen: camera " + map().getCameraPosition() + "\n");
        // Copying into a TreeMap sorts the groups by name so the printed order is stable between
        // runs.
        Map<String, EncMarkerManager> markerGroups =
                new TreeMap<>(MapScreenRun.<Map<String, EncMarkerManager>>field(MarkerGroupsManager.getInstance(), "map"));
        for (Map.Entry<String, EncMarkerManager> group : markerGroups.entrySet()) {
            List<EncMarkerOption> options = field(group.getValue(), "encOptions");
            int drawn = 0;
            StringBuilder titles = new StringBuilder();
            for (EncMarkerOption option : options) {
                Marker marker = option.marker;
                // A null marker means the option is known but not drawn, so it counts toward the
                // total but not toward the drawn count.
                if (marker != null) {
                    drawn++;
                    titles.append("\n    ").append(marker.getTitle()).append(" | ").append(marker.getSnippet())
                            .append(marker.isVisible() ? "" : " (icon hidden at this zoom)");
                }
            }
            out.append("markers '").append(group.getKey()).append("': ").append(drawn)
                    .append(" on the map of ").append(options.size()).append(titles).append("\n");
        }
        Map<String, List<EncPolygonOption>> polygonGroups =
                new TreeMap<>(MapScreenRun.<Map<String, List<EncPolygonOption>>>field(PolygonManager.getInstance(), "groupsOptions"));
        for (Map.Entry<String, List<EncPolygonOption>> group : polygonGroups.entrySet()) {
            int drawn = 0;
            StringBuilder names = new StringBuilder();
            for (EncPolygonOption option : group.getValue()) {
                // Same rule for polygons: an option with no polygon object is counted in the group
                // size only.
                if (option.getPolygon() != null) {
                    drawn++;
                    names.append("\n    ").append(option.getProperty("name"));
                }
            }
            out.append("polygons '").append(group.getKey()).append("': ").append(drawn)
                    .append(" on the map of ").append(group.getValue().size()).append(names).append("\n");
        }
        // The circle count is the size of the manager's list; it is not checked against what the
        // map shows.
        List<EncCircle> circles = field(CircleManager.getInstance(), "circles");
        out.append("circles (buoys): ").append(circles.size()).append("\n");
        // These are map-wide totals, so they also include markers, polygons and circles that none
        // of the groups above added.
        out.append("on the map: ").append(map().getMarkers().size()).append(" markers, ")
                .append(map().getPolygons().size()).append(" polygons, ")
                .append(map().getCircles().size()).append(" circles\n");
        System.out.println(out);
    }
}
