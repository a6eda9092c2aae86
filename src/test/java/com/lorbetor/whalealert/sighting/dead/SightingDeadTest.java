/*
 * Drives the dead-whale branch of the report flow end to end. It opens the report choice dialog
 * from the main screen, takes its second item and builds the dead-sighting list from the intent
 * that produces. Each of the three rows must start its identify screen and its help screen. The
 * phone numbers and warning on the identify screens follow the region under the map camera, which
 * the test moves between steps. The final click must leave an "entangled" status in the shared
 * sighting store before the live report form starts.
 */
package com.lorbetor.whalealert.sighting.dead;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbetor.whalealert.AppTest;
import com.lorbetor.whalealert.MainActivity;
import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.upload.store.SightingDataStore;
import com.lorbetor.whalealert.regions.data.EncRegionsDataStore;
import com.lorbetor.whalealert.sighting.ReportFragment;
import com.lorbetor.whalealert.sighting.dead.identifydead.IdentifyDeadActivity;
import com.lorbetor.whalealert.sighting.dead.identifydead.IdentifyDeadHelpActivity;
import com.lorbetor.whalealert.sighting.dead.identifyentangled.IdentifyEntangledActivity;
import com.lorbetor.whalealert.sighting.dead.identifyentangled.IdentifyEntangledHelpActivity;
import com.lorbetor.whalealert.sighting.dead.identifystranded.IdentifyStrandedActivity;
import com.lorbetor.whalealert.sighting.dead.identifystranded.IdentifyStrandedHelpActivity;
import com.lorbetor.whalealert.sighting.live.ReportActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SightingDeadTest extends AppTest {

    /**
     * Each call takes the next started intent off the shadow's queue, so back-to-back clicks must
     * be checked in the order they happened.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOpenTheirScreensAndReportScreensShowTheRegionsNumbersAndCarryTheCase() {
        MainActivity main = startApp();
        // The identify screens pick their numbers from the region list, so the test waits until
        // all three sample regions have loaded.
        waitFor(() -> EncRegionsDataStore.getInstance().regions.size() == 3);
        ReportFragment.newInstance().show(main.getFragmentManager(), "report");
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the choice dialog is the one whose started intent the next line builds
        // SightingDeadActivity from.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        SightingDeadActivity dead = Robolectric.buildActivity(SightingDeadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = dead.findViewById(R.id.list);
        // Row i of the adapter pairs with screens[i]: the select button opens the first class and
        // the more-info button opens the second.
        Class<?>[][] screens = {
                {IdentifyDeadActivity.class, IdentifyDeadHelpActivity.class},
                {IdentifyEntangledActivity.class, IdentifyEntangledHelpActivity.class},
                {IdentifyStrandedActivity.class, IdentifyStrandedHelpActivity.class}};
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // A null convertView makes the adapter inflate a fresh row, so the clicks reach the
            // listeners it binds for position i.
            View row = list.getAdapter().getView(i, null, list);
            row.findViewById(R.id.select).performClick();
            assertEquals(screens[i][0].getName(), started(dead));
            row.findViewById(R.id.moreInfo).performClick();
            assertEquals(screens[i][1].getName(), started(dead));
        }

        // The map centre is at the start point, in no sample region.
        Activity fallback = Robolectric.buildActivity(IdentifyDeadActivity.class).setup().get();
        // No region matches the camera's start point, so this is the number shown when the lookup
        // finds nothing.
        assertEquals("1-866-755-NOAA (1-866-755-6622)", text(fallback, R.id.number));

        // Centring at 48.0, -63.0 puts the camera inside a sample region; idling lets the
        // camera-change work finish before the next screens read it.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.0, -63.0), 6));
        shadowOf(Looper.getMainLooper()).idle();
        Activity stranded = Robolectric.buildActivity(IdentifyStrandedActivity.class).setup().get();
        assertEquals("1-877-722-5346", text(stranded, R.id.number));
        // In this region the stranded screen hides its warning, while the entangled screen below
        // shows one.
        assertEquals(View.GONE, stranded.findViewById(R.id.warning).getVisibility());
        Activity entangled = Robolectric.buildActivity(IdentifyEntangledActivity.class).setup().get();
        assertEquals("1-866-567-6277", text(entangled, R.id.number));
        assertEquals("Keep 400 metres from an entangled right whale; do not try to free it.",
                text(entangled, R.id.warning));
        entangled.findViewById(R.id.report).performClick();
        // The status sits in the singleton store, so the live form started next still sees it.
        assertEquals("entangled", SightingDataStore.getDataStore().get(SightingDataStore.STATUS));
        assertEquals(ReportActivity.class.getName(), started(entangled));
    }
}
