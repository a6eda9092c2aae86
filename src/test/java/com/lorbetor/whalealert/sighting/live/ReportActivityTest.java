/*
 * Exercises the live report form through its list rows, dialogs and child activities, with the
 * feed server as the far end. Helpers tap rows by adapter position, type into text dialogs and
 * read row text back, idling the main looper so posted dialogs and fragments appear. The form's
 * values pass through the SightingDataStore singleton, and the tests check that store after
 * sending, going back, picking photos and setting dates. Uploads run as AsyncTasks; one test holds
 * them on a paused executor so it can decide when each runs.
 */
package com.lorbetor.whalealert.sighting.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.karumi.dexter.DexterActivity;
import com.lorbetor.whalealert.AppTest;
import com.lorbetor.whalealert.MainActivity;
import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.upload.SightingManager;
import com.lorbetor.whalealert.core.upload.store.SightingDataStore;
import com.lorbetor.whalealert.feedserver.FeedServer;
import com.lorbetor.whalealert.selectors.general.NumberPickerFragment;
import com.lorbetor.whalealert.selectors.location.LocationActivity;
import com.lorbetor.whalealert.selectors.species.list.SightingSpeciesActivity;
import com.lorbetor.whalealert.selectors.time.DatePickerFragment;
import com.lorbetor.whalealert.selectors.time.TimePickerFragment;
import com.lorbetor.whalealert.sighting.ReportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * The live report form from the map menu to the feed server, and the rules it rests on.
 */
public class ReportActivityTest extends AppTest {

    /**
     * Adapter positions of the form's rows; position 7 is a row these tests never touch.
     */
    private static final int SPECIES = 0, NUMBER = 1, DATE = 2, TIME = 3, PHOTO = 4, COMMENTS = 5,
            LOCATION = 6, NAME = 8, EMAIL = 9, PHONE = 10;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With no intent, setup() runs create, start and resume, giving a form with no report type
     * chosen.
     */
    private static ReportActivity newReport() {
        return Robolectric.buildActivity(ReportActivity.class).setup().get();
    }

    /**
     * Inflates a fresh row on every call, so the text reflects what the form holds now rather than
     * an earlier view.
     */
    private static TextView row(Activity report, int position) {
        ListView list = report.findViewById(R.id.sightingReportList);
        return list.getAdapter().getView(position, null, list).findViewById(R.id.reportSetting);
    }

    /** Taps a row of the form, as the list's item click does. */
    private static void tap(Activity report, int position) {
        ListView list = report.findViewById(R.id.sightingReportList);
        // The position also serves as the item id, and the view is a new inflation of that row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Taps a text row, types into its dialog and presses Done. */
    private static void enter(Activity report, int position, String text) {
        tap(report, position);
        // This relies on the tap having just shown an AlertDialog whose shadow view is the
        // EditText being cast.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static DialogFragment fragment(Activity activity, String tag) {
        // findFragmentByTag returns null for an unknown tag, and the cast passes that null
        // through.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void reportFromTheMapMenuReachesTheServer() throws Exception {
        MainActivity main = startApp();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.main_report));
        idle();
        ReportFragment choice = (ReportFragment) fragment(main, "report");
        // Calls the choice fragment's click handler directly: item 0 starts the live form, whose
        // sent status is later "live".
        choice.onClick(choice.getDialog(), 0);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        tap(report, SPECIES);
        SightingSpeciesActivity species = Robolectric.buildActivity(SightingSpeciesActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        ListView speciesList = species.findViewById(R.id.list);
        // Select the first species, then take item 0 of the dialog that follows; the server later
        // receives "Other (Specify in comments)".
        speciesList.getAdapter().getView(0, null, speciesList).findViewById(R.id.select).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(species.isFinishing());

        tap(report, NUMBER);
        ((NumberPickerFragment) fragment(report, "sightingNumberPicker")).onSet("3");
        enter(report, COMMENTS, "two adults");
        enter(report, NAME, "Ann Lee");
        enter(report, EMAIL, "ann@example.org");

        tap(report, LOCATION);
        // The request intent is kept so that receiveResult answers that same request.
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
        idle();
        // A map click sets the point and save finishes the picker; the row shows five decimals, so
        // 41.5 becomes "41.50000".
        location.onMapClick(new LatLng(41.5, -70.25));
        location.onOptionsItemSelected(new RoboMenuItem(R.id.shark_location_save));
        assertTrue(location.isFinishing());
        // The result carries no data intent, yet the row shows the point, so the value reaches the
        // form some other way than the result.
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("41.50000 -70.25000", row(report, LOCATION).getText().toString());

        report.onOptionsItemSelected(new RoboMenuItem(R.id.shark_report_sighting));
        // The upload runs in the background, so this polls the server; reports() throws a checked
        // exception, which the lambda rethrows as AssertionError.
        waitFor(() -> {
            try {
                return FeedServer.reports().size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Map<String, String> sent = FeedServer.reports().get(0);
        assertEquals("Other (Specify in comments)", sent.get("species"));
        assertEquals("3", sent.get("individuals"));
        assertEquals("two adults", sent.get("comments"));
        assertEquals("Ann Lee", sent.get("name"));
        assertEquals("ann@example.org", sent.get("email"));
        assertEquals("41.50000 -70.25000", sent.get("location"));
        assertEquals("live", sent.get("status"));
        // After a successful send, the store is emptied and the form closes.
        assertTrue(SightingDataStore.getDataStore().isEmpty());
        assertTrue(report.isFinishing());
    }

    @Test
    public void sendWithoutNameAndEmailNamesBothAndStoresNothing() {
        ReportActivity report = newReport();
        report.onOptionsItemSelected(new RoboMenuItem(R.id.shark_report_sighting));
        // An empty form lists each required field as its own paragraph, stays open and writes no
        // pending-reports file.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your Name is missing.\n\nYour Email is missing.\n", message.getText().toString());
        assertFalse(report.isFinishing());
        assertFalse(new File(report.getFilesDir(), "pending_reports.json").exists());
    }

    @Test
    public void failedUploadIsKeptAndSentByTheNextUpload() throws Exception {
        startApp();
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTasks now queue on this executor and run only at runAll(), so each upload round
        // finishes before its asserts.
        ShadowPausedAsyncTask.overrideExecutor(background);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "whale.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // Five bytes, so the server records a photo size of "5".
        out.write(new byte[] {1, 2, 3, 4, 5});
        out.close();
        SightingDataStore.getDataStore().put(SightingDataStore.NAME, "Ann Lee");
        SightingDataStore.getDataStore().put(SightingDataStore.PHOTO, photo.getPath());
        SightingManager manager = SightingManager.getInstance();
        // Queues the current store contents as a pending report before any upload is tried.
        manager.storeSighting();

        FeedServer.failUploads(true);
        manager.uploadAllReports();
        background.runAll();
        // The failed attempt still reaches /report once, but nothing is recorded, so the report
        // must stay pending.
        assertEquals(1, FeedServer.requestCount("/report"));
        assertTrue(FeedServer.reports().isEmpty());

        FeedServer.failUploads(false);
        manager.uploadAllReports();
        background.runAll();
        manager.uploadAllReports();
        background.runAll();
        // Three rounds but two requests: the retry sends the kept report and the last round finds
        // nothing left to send.
        assertEquals(2, FeedServer.requestCount("/report"));
        assertEquals(1, FeedServer.reports().size());
        Map<String, String> sent = FeedServer.reports().get(0);
        assertEquals("Ann Lee", sent.get("name"));
        // Only the file's name and size are checked at the server, not its full path.
        assertEquals("whale.jpg", sent.get("photo_file"));
        assertEquals("5", sent.get("photo_file.bytes"));
    }

    @Test
    public void backSavesContactForTheNextReport() {
        ReportActivity report = newReport();
        enter(report, NAME, "Ann Lee");
        enter(report, EMAIL, "ann@example.org");
        enter(report, PHONE, "555 0100");
        report.onBackPressed();
        assertTrue(report.isFinishing());
        // Going back clears the store, yet the next form below shows the contact fields, so those
        // are kept somewhere outside the store.
        assertTrue(SightingDataStore.getDataStore().isEmpty());

        ReportActivity next = newReport();
        assertEquals("Ann Lee", row(next, NAME).getText().toString());
        assertEquals("ann@example.org", row(next, EMAIL).getText().toString());
        assertEquals("555 0100", row(next, PHONE).getText().toString());
    }

    @Test
    public void cameraAsksPermissionThenStoresThePhotoPath() {
        Application app = RuntimeEnvironment.getApplication();
        ReportActivity report = newReport();
        // The photo row shows a dialog tagged "sightingPhoto"; item 0 takes the camera and item 1
        // the gallery.
        tap(report, PHOTO);
        // Dexter's own activity must be declared; the system permission screen and a camera app
        // are not installed here
        shadowOf(app).checkActivities(true);
        ((DialogInterface.OnClickListener) fragment(report, "sightingPhoto")).onClick(null, 0);
        // Turned off again so that the camera intent can start without any activity to resolve it.
        shadowOf(app).checkActivities(false);

        // Dexter asks for the permission from its own activity, built here so the test can answer
        // the request.
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // The grant is recorded on the application first, so later permission checks also see it
        // before the result is delivered.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ask.onRequestPermissionsResult(42, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();

        // The capture intent names an output Uri; the stored path must be an existing file with
        // that Uri's last segment as its name.
        Intent capture = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(report).receiveResult(capture, Activity.RESULT_OK, null);
        String path = SightingDataStore.getDataStore().get(SightingDataStore.PHOTO);
        assertTrue(new File(path).isFile());
        assertEquals(new File(path).getName(), output.getLastPathSegment());
        // Once a path is stored the row reads "Photo"; with none it reads "None".
        assertEquals("Photo", row(report, PHOTO).getText().toString());

        // granted now, so the camera opens at once
        report.useCamera();
        // A second useCamera with the grant already held skips Dexter and goes straight to the
        // capture intent.
        idle();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(report).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void locationSavedWithEmptyOrWordFieldsOpensAgainShowingThem() {
        ReportActivity report = newReport();
        // First round saves empty fields, second saves words; the picker opened last must show the
        // second round's text.
        for (String[] fields : new String[][] {{"", ""}, {"north", "west"}}) {
            tap(report, LOCATION);
            Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
            LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
            ((EditText) location.findViewById(R.id.latitude)).setText(fields[0]);
            ((EditText) location.findViewById(R.id.longitude)).setText(fields[1]);
            location.onOptionsItemSelected(new RoboMenuItem(R.id.shark_location_save));
            // Like the map-click case, the result has no data intent.
            shadowOf(report).receiveResult(pick, Activity.RESULT_OK, null);
        }
        tap(report, LOCATION);
        LocationActivity again = Robolectric.buildActivity(LocationActivity.class,
                shadowOf(report).getNextStartedActivityForResult().intent).setup().get();
        // Non-numeric text is handed back to the next picker unchanged instead of being dropped.
        assertEquals("north", ((EditText) again.findViewById(R.id.latitude)).getText().toString());
        assertEquals("west", ((EditText) again.findViewById(R.id.longitude)).getText().toString());
    }

    @Test
    public void galleryPhotosWithoutAFilePathLeaveThePhotoRow() {
        ReportActivity report = newReport();
        // a photo shared through a FileProvider (its rows have no DATA column), and a content
        // address that no provider answers
        for (String picked : new String[] {"content://com.lorbetor.whalealert.fileprovider/pictures/whale.jpg",
                "content://com.example.gallery/images/7"}) {
            tap(report, PHOTO);
            ((DialogInterface.OnClickListener) fragment(report, "sightingPhoto")).onClick(null, 1);
            // The gallery option starts a chooser for a result, and the chosen Uri comes back in
            // the result's data.
            Intent chooser = shadowOf(report).getNextStartedActivityForResult().intent;
            shadowOf(report).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        }
        // Neither Uri yields a file path, so no path is stored and the row keeps its "None" text.
        assertNull(SightingDataStore.getDataStore().get(SightingDataStore.PHOTO));
        assertEquals("None", row(report, PHOTO).getText().toString());
    }

    @Test
    public void dateAndTimePickersReadAndWriteTheStoredForm() {
        // Dates are stored as month/day/year and times as hour:minute, without zero padding.
        SightingDataStore.getDataStore().put(SightingDataStore.DATE, "3/7/2024");
        SightingDataStore.getDataStore().put(SightingDataStore.TIME, "9:05");
        ReportActivity report = newReport();

        tap(report, DATE);
        DatePickerFragment date = (DatePickerFragment) fragment(report, "sightingDatePicker");
        ShadowDatePickerDialog dateDialog = shadowOf((DatePickerDialog) date.getDialog());
        assertEquals(2024, dateDialog.getYear());
        // DatePickerDialog months are zero-based, so the stored "3/7/2024" opens at month 2, day
        // 7.
        assertEquals(2, dateDialog.getMonthOfYear());
        assertEquals(7, dateDialog.getDayOfMonth());
        // Going the other way, month 0 is written back as 1, giving "1/31/2025".
        date.onDateSet(null, 2025, 0, 31);
        assertEquals("1/31/2025", SightingDataStore.getDataStore().get(SightingDataStore.DATE));

        tap(report, TIME);
        TimePickerFragment time = (TimePickerFragment) fragment(report, "sightingTimePicker");
        ShadowTimePickerDialog timeDialog = shadowOf((TimePickerDialog) time.getDialog());
        assertEquals(9, timeDialog.getHourOfDay());
        assertEquals(5, timeDialog.getMinute());
        // Minutes are not padded on write, so 14 and 7 give "14:7", while "9:05" was read as 5.
        time.onTimeSet(null, 14, 7);
        assertEquals("14:7", SightingDataStore.getDataStore().get(SightingDataStore.TIME));
    }
}
