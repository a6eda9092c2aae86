/*
 * Stores reports as a JSON array of objects in one file. storeSighting maps the shared draft to
 * form field names and appends it to the array. uploadAllReports then posts each stored object on
 * a pool thread and rewrites the file with only those the server did not accept with 200. Reading,
 * appending and uploading are synchronized on the single instance, so a report stored while an
 * upload runs waits for it and is then appended to the rewritten file.
 */
package com.lorbetor.whalealert.core.upload;

import android.os.AsyncTask;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.lifecycle.LifeCycle;
import com.lorbetor.whalealert.core.upload.store.SightingDataStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the reports the user sent until the server has them: each stored report is a copy of the
 * draft in SightingDataStore, saved in a file of the app's files directory, so a report survives a
 * restart and a failed upload is tried again on the next uploadAllReports.
 */
public class SightingManager extends LifeCycle {

    private static SightingManager mInstance = null;

    private static final String PENDING_FILE = "pending_reports.json";

    /**
     * Form field name of each SightingDataStore key sent to the server.
     */
    private static final String[] FIELDS = new String[SightingDataStore.STATUS + 1];

    static {
        // Sized STATUS + 1 = 13, so every key 0 to 12 indexes it; NONE (8) gets no name and stays
        // null, which storeSighting uses to skip it.
        FIELDS[SightingDataStore.SPECIES] = "species";
        FIELDS[SightingDataStore.INDVIDUALS] = "individuals";
        FIELDS[SightingDataStore.DATE] = "date";
        FIELDS[SightingDataStore.TIME] = "time";
        FIELDS[SightingDataStore.PHOTO_DESCRIPTION] = "photo_description";
        FIELDS[SightingDataStore.PHOTO] = "photo";
        FIELDS[SightingDataStore.COMMENTS] = "comments";
        FIELDS[SightingDataStore.LOCATION] = "location";
        FIELDS[SightingDataStore.NAME] = "name";
        FIELDS[SightingDataStore.EMAIL] = "email";
        FIELDS[SightingDataStore.PHONE] = "phone";
        FIELDS[SightingDataStore.STATUS] = "status";
    }

    private SightingManager() {
    }

    /**
     * Created on the first call; synchronized so two threads cannot each create an instance.
     */
    public static synchronized SightingManager getInstance() {
        if (mInstance == null) {
            mInstance = new SightingManager();
        }
        return mInstance;
    }

    private File getPendingFile() {
        return new File(getApplicationContext().getFilesDir(), PENDING_FILE);
    }

    /**
     * An absent file reads as an empty array, and so does one that fails to read or parse, in
     * which case the next writePending replaces its contents.
     */
    private synchronized JSONArray readPending() {
        File file = getPendingFile();
        if (!file.exists()) {
            return new JSONArray();
        }
        try {
            InputStream in = new FileInputStream(file);
            // The array is sized from the file's length, and the loop repeats because one read may
            // return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            in.close();
            return new JSONArray(new String(bytes, "UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * Replaces the whole file with the given array; a failed write is only logged.
     */
    private synchronized void writePending(JSONArray reports) {
        try {
            OutputStream out = new FileOutputStream(getPendingFile());
            out.write(reports.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a copy of the current draft to the pending reports, by form field name.
     */
    public synchronized void storeSighting() {
        JSONObject report = new JSONObject();
        try {
            // Example: a draft of {0: "Humpback", 8: "x", 5: "a.jpg"} gives {"species":
            // "Humpback", "photo": "a.jpg"}; key 8 is NONE, and any key of 13 or more is dropped
            // too.
            for (Map.Entry<Integer, String> entry : SightingDataStore.getDataStore().entrySet()) {
                if (entry.getKey() < FIELDS.length && FIELDS[entry.getKey()] != null) {
                    report.put(FIELDS[entry.getKey()], entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reading, appending and writing happen under the same lock as upload, so they cannot
        // interleave with its rewrite of the file.
        writePending(readPending().put(report));
    }

    /**
     * Posts every pending report off the main thread; each one the server accepts is dropped, the
     * others stay for the next call.
     */
    public void uploadAllReports() {
        // The URL is read on the calling thread; the pool executor lets the upload run beside
        // other AsyncTasks instead of waiting in the serial queue.
        final String url = getApplicationContext().getString(R.string.java_core_upload_url);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                upload(url);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Holds the lock through every post, so storeSighting blocks until all of them finish; reports
     * are posted one after another in stored order.
     */
    private synchronized void upload(String url) {
        JSONArray pending = readPending();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < pending.length(); i++) {
            JSONObject report = pending.optJSONObject(i);
            if (!post(url, report)) {
                // A failed report is kept in its original order, to be tried again on the next
                // call.
                kept.put(report);
            }
        }
        writePending(kept);
    }

    /**
     * One multipart/form-data request: each field as text, and the photo file when there is one.
     */
    private boolean post(String url, JSONObject report) {
        // The boundary only separates the parts; the current time makes it differ from one request
        // to the next.
        String boundary = "----WhaleAlert" + System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 15 seconds, which throws an IOException and
            // fails the post.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // Every stored field, the photo path included, goes out as a text part; the photo's
            // bytes follow as an extra part.
            List<String> names = new ArrayList<String>();
            Iterator<String> keys = report.keys();
            while (keys.hasNext()) {
                names.add(keys.next());
            }
            for (String name : names) {
                out.writeBytes("--" + boundary + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
                out.write(report.optString(name).getBytes("UTF-8"));
                out.writeBytes("\r\n");
            }
            // The photo value is treated as a file path; when no file exists there, only the text
            // field is sent.
            String photo = report.optString(FIELDS[SightingDataStore.PHOTO], null);
            if (photo != null && new File(photo).isFile()) {
                File file = new File(photo);
                out.writeBytes("--" + boundary + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"photo_file\"; filename=\""
                        + file.getName() + "\"\r\n");
                out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[10240];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.writeBytes("\r\n");
            }
            out.writeBytes("--" + boundary + "--\r\n");
            out.close();
            // Reading the status completes the request; only 200 counts as accepted, so any other
            // code or an IOException keeps the report.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
