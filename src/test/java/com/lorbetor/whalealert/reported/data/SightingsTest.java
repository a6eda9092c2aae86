/*
 * Tests for the reported-sightings path. SightingDataReader reads a cached JSON file into the
 * "reported" marker group, whose markers show a title, two snippet lines and a detail dialog.
 * SightingAdditionalDataReader fills SightingAdditionalDataStore from a JSON array. The reader
 * tests call doInBackground and then onPostExecute directly, so reading and drawing run
 * synchronously on the test thread, and icon widths are read by reflection from the group's
 * options.
 */
package com.lorbetor.whalealert.reported.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lorbetor.whalealert.AppTest;
import com.lorbetor.whalealert.MainActivity;
import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.common.Cache;
import com.lorbetor.whalealert.core.marker.EncMarkerManager;
import com.lorbetor.whalealert.core.marker.EncMarkerOption;
import com.lorbetor.whalealert.core.marker.MarkerGroupsManager;
import com.lorbetor.whalealert.feedserver.FeedServer;
import com.lorbetor.whalealert.reported.additionaldata.SightingAdditionalData;
import com.lorbetor.whalealert.reported.additionaldata.SightingAdditionalDataReader;
import com.lorbetor.whalealert.reported.additionaldata.SightingAdditionalDataStore;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SightingsTest extends AppTest {

    @Test
    public void sightingsBecomeMarkersThatShowTheirDetails() throws Exception {
        FeedServer.serveOnly("sightings.json");
        // The camera is committed synchronously at zoom 7 so that startApp finds it before the
        // sightings are drawn.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("LAST_IS_SET", true).putFloat("LAST_LAT", 48.7f)
                .putFloat("LAST_LNG", -64.2f).putFloat("LAST_ZOOM", 7f).commit();
        MainActivity activity = startApp();
        // Three markers, one per result in the stub's results array.
        waitFor(() -> map().getMarkers().size() == 3);

        List<String> markers = new ArrayList<String>();
        for (Marker marker : map().getMarkers()) {
            markers.add(marker.getTitle() + "|" + marker.getSnippet());
        }
        // the root has a "next" key besides count and results, the second result an unknown key
        // ("cmt") before its count, the third a null "photo"
        assertEquals(Arrays.asList(
                "12 km east of Gaspe|Number of sharks sighted: 2",
                "Off Cap-des-Rosiers|Number of sharks sighted: 1",
                "Near Bonaventure Island|Number of sharks sighted: 3"), markers);
        // dot-grey (12 px), ic_whale_green (24 px), and "50", which is missing: dot-grey
        assertEquals(Arrays.asList(12, 24, 12), iconWidths());

        // Index 0 is the Gaspe sighting, the first in the order checked above.
        Marker gaspe = map().getMarkers().get(0);
        gaspe.showInfoWindow();
        View window = map().getInfoWindowView();
        assertEquals("12 km east of Gaspe", text(window, R.id.title));
        // The first snippet joins the report number and the comments with a newline.
        assertEquals("Report #: 201\nComments: two humpbacks feeding", text(window, R.id.snippet1));
        // The date is formatted in the local time zone, so the pattern accepts any day from the
        // 10th to the 19th and any time.
        assertTrue(text(window, R.id.snippet2), text(window, R.id.snippet2).matches("Jul 1\\d, 2015 \\d\\d:\\d\\d [AP]M"));

        map().getOnInfoWindowClickListener().onInfoWindowClick(gaspe);
        // Idling the main looper lets the click's dialog be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The newest dialog is last in the shown list.
        Dialog dialog = shown.get(shown.size() - 1);
        assertTrue(dialog.isShowing());
        // The dialog message joins the title and both snippets with newlines.
        assertEquals("12 km east of Gaspe\nReport #: 201\nComments: two humpbacks feeding\n" + text(window, R.id.snippet2),
                text(dialog.getWindow().getDecorView(), android.R.id.message));

        // a second load of the same file replaces the markers
        SightingDataReader again = new SightingDataReader();
        // Reads the file the app cached under its cache folder, into the same "reported" group.
        again.setFilename(new Cache().findCacheDirPath(activity) + "/reported.json");
        again.setGroup("reported");
        again.doInBackground();
        again.onPostExecute(null);
        assertEquals(3, map().getMarkers().size());
        // The option list is also 3, so the old options are dropped along with the old markers.
        assertEquals(3, iconWidths().size());
    }

    @Test
    public void aFileWhoseRootIsNotAnObjectIsDeletedAndTheReaderStillReportsDone() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reported.json");
        // The root is a JSON array, not the object the reader expects.
        Files.write(file.toPath(), "[{\"name\": \"x\"}]".getBytes(StandardCharsets.UTF_8));
        // A one-element array so the lambda can set the flag, because a lambda cannot assign a
        // local variable.
        boolean[] done = {false};
        SightingDataReader reader = new SightingDataReader();
        reader.setFilename(file.getPath());
        reader.setGroup("reported");
        reader.setDoneCallBack(() -> done[0] = true);
        reader.doInBackground();
        reader.onPostExecute(null);
        // The unreadable file is deleted, yet the done callback still fires.
        assertFalse(file.exists());
        assertTrue(done[0]);
    }

    @Test
    public void additionalDataEntriesWithOtherKeysAreRead() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "additional.json");
        // The first entry has an extra "size" key that the reader must skip; the second has no
        // such key.
        Files.write(file.toPath(), ("[{\"name\": \"Tweets\", \"content\": \"/assets/tweets.trace.txt\","
                + " \"content-type\": \"text\", \"size\": 2048},"
                + " {\"name\": \"Alerts\", \"content\": \"/assets/alerts.json\", \"content-type\": \"json\"}]")
                .getBytes(StandardCharsets.UTF_8));
        // The store is static and shared across tests, so it is emptied before reading.
        SightingAdditionalDataStore.getSightings().clear();
        SightingAdditionalDataReader reader = new SightingAdditionalDataReader();
        reader.filename = file.getPath();
        reader.doInBackground();
        List<String> read = new ArrayList<String>();
        for (SightingAdditionalData data : SightingAdditionalDataStore.getSightings()) {
            read.add(data.name + "|" + data.content + "|" + data.contentType);
        }
        // Entries keep the file's order, and "content-type" arrives in contentType.
        assertEquals(Arrays.asList("Tweets|/assets/tweets.trace.txt|text",
                "Alerts|/assets/alerts.json|json"), read);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> iconWidths() throws Exception {
        // Measures every option's icon, not just the first one, because icons differ per sighting.
        Field field = EncMarkerManager.class.getDeclaredField("encOptions");
        field.setAccessible(true);
        List<Integer> widths = new ArrayList<Integer>();
        for (EncMarkerOption option : (List<EncMarkerOption>) field.get(
                MarkerGroupsManager.getInstance().getMarkerManager("reported"))) {
            widths.add(option.getMarkerOptions().getIcon().getBitmap().getWidth());
        }
        return widths;
    }
}
