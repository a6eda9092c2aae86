/*
 * Reads a JSON array of area objects on a background thread and hands each one that is currently
 * in date to PolygonManager under one group name. The input is a file path, or an asset when
 * useRes is true. onPreExecute starts the group load. doInBackground parses each object into
 * string attributes plus the points of its first coordinate ring, and publishes the styled ones.
 * onProgressUpdate adds them on the UI thread with the render flag. onPostExecute ends the load,
 * refreshes the visible polygons and calls the done callback. setGroup and setFilename must be
 * called before start.
 */
package com.lorbetor.whalealert.core.json;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;

import com.lorbetor.whalealert.area.polygon.manager.PolygonManager;
import com.lorbetor.whalealert.area.shapes.EncPolygonOption;
import com.lorbetor.whalealert.core.data.IDataReader;
import com.lorbetor.whalealert.core.data.IDataReaderDone;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EncJsonDataReader extends AsyncTask<Void, EncPolygonOption, Void> implements IDataReader {

    private static final String GEO_ID = "geometry";
    private static final String COOR_ID = "coordinates";

    /**
     * The object being parsed now. attrs and poly are replaced at the start of each object and
     * filled by readShape and readLatLong, so parsing must stay on one thread.
     */
    Map<String, String> attrs;
    PolygonOptions poly;
    private String filename;
    private String groupName;
    ArrayList<PolygonOptions> polys;
    private IDataReaderDone cb = null;
    private boolean useRes = false;

    /**
     * Copied onto every published polygon in onProgressUpdate.
     */
    public boolean render = false;

    public EncJsonDataReader(boolean render){
        this.render = render;
    }

    public void setGroup(String group){
        groupName = group;
    }

    public void setFilename(String filename){
        this.filename = filename;
    }

    /**
     * Uses the thread-pool executor, so this read can run alongside other AsyncTasks instead of
     * queuing on the serial default. An AsyncTask can be started only once.
     */
    public void start(){
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void setDoneCallBack(IDataReaderDone cb){
        this.cb = cb;
    }

    /**
     * Runs on the UI thread, as the reload takes the group's polygons off the map; paired with
     * stopGroupLoad in onPostExecute, which runs even if reading fails.
     */
    @Override
    public void onPreExecute() {
        PolygonManager.getInstance().startGroupLoad(groupName);
    }

    @Override
    public void onProgressUpdate(EncPolygonOption... values) {

        PolygonManager groupMgr = PolygonManager.getInstance();
        // Add this polygon to the group
        for (EncPolygonOption poly : values) {
            // The flag is set here, on the UI thread, just before the manager receives the
            // polygon.
            poly.render = render;
            groupMgr.addPolygon(groupName, poly);
        }
    }

    @Override
    public void onPostExecute(Void nothing) {
        PolygonManager groupMgr = PolygonManager.getInstance();
        groupMgr.stopGroupLoad(groupName);

        // Make sure to reflect the polygons we have
        groupMgr.refreshVisablePolygons();
        // The callback is optional.
        if (cb != null){
            cb.dataReaderDone();
        }
    }

    @Override
    public Void doInBackground(Void... nothing) {
        File file = new File(filename);
        PolygonManager groupMgr = PolygonManager.getInstance();

        InputStream ins = null;
        try {
            if (useRes) {
                ins = groupMgr.activity.getAssets().open(filename);
            } else {
                ins = new FileInputStream(file);
            }

            // The top level must be an array; otherwise beginArray throws an
            // IllegalStateException, which is caught below.
            JsonReader reader = new JsonReader(new InputStreamReader(ins, "UTF-8"));
            reader.beginArray();

            // Each element is published as soon as it is parsed, so polygons reach the map one by
            // one.
            while (reader.hasNext()) {
                readAttributes(reader);
            }

            reader.close();
        }  catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (java.lang.IllegalStateException e) {
            // A structural error ends the whole read. Polygons already published stay in the
            // group.
            e.printStackTrace();
        } finally {
            // closes the file also when reading failed
            try {
                if (ins != null) ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads one object; a non-geometry value that is null or a boolean is skipped, any other must
     * be a string or nextString throws.
     */
    private void readAttributes(JsonReader reader) throws IOException {
        try {
            reader.beginObject();
            // A fresh map for each object keeps attributes from carrying over. A file property
            // named groupName overwrites the entry put below, because it is written later.
            attrs = new HashMap<String, String>();
            poly = new PolygonOptions();

            attrs.put("groupName", groupName);

            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals(GEO_ID)) {
                    readShape(reader);
                } else if (reader.peek() == JsonToken.NULL || reader.peek() == JsonToken.BOOLEAN) {
                    reader.skipValue();
                } else {
                    // A number is stored in its text form, because nextString accepts numbers; an
                    // object or array value makes it throw.
                    attrs.put(name, reader.nextString());
                }
            }
            reader.endObject();

            String endDate = attrs.get("endDate");
            String startDate= attrs.get("startDate");

            // Make sure this is still in range
            if (isValid(startDate, endDate)) {
                EncPolygonOption enc = new EncPolygonOption(poly, attrs);
                enc.setPropertys(attrs);
                PolygonOptions polyOption = enc.getPolygonOption();
                // A higher z-index is drawn over overlays with lower values.
                polyOption.zIndex(11000);

                polyOption.strokeColor(0xffaaaa00);

                String fillColor = attrs.get("fillColor");
                if (fillColor != null) {
                    // The file stores colors without the leading hash, e.g. "44ff0000" becomes
                    // "#44ff0000" (ARGB); an unparsable value gets the default fill.
                    try {
                        polyOption.fillColor(Color.parseColor("#"+fillColor));
                    } catch (IllegalArgumentException e) {
                        polyOption.fillColor(0x44aaaa00);
                    }
                } else {
                    polyOption.fillColor(0x44aaaa00);
                }

                String lineColor = attrs.get("lineColor");
                // Same scheme as the fill: for example, "ff0000ff" becomes opaque blue. The width
                // is 3 either way.
                if (lineColor != null) {
                    try {
                        polyOption.strokeColor(Color.parseColor("#" + lineColor));
                    } catch (IllegalArgumentException e) {
                        polyOption.strokeColor(0xffaaaa00);
                    }
                    polyOption.strokeWidth(3.0f);
                } else {
                    polyOption.strokeColor(0xffaaaa00);
                    polyOption.strokeWidth(3.0f);
                }
                // Queues the polygon for onProgressUpdate on the UI thread.
                publishProgress(enc);
            }
        } catch (java.lang.IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The coordinates value goes to readPoints. Other string or number members are kept with a
     * "geometry" prefix, so "type" becomes "geometrytype".
     */
    private void readShape(JsonReader reader) throws IOException {
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals(COOR_ID)) {
                readPoints(reader);
            } else if (reader.peek() == JsonToken.NULL || reader.peek() == JsonToken.BOOLEAN) {
                reader.skipValue();
            } else {
                attrs.put(GEO_ID + name, reader.nextString());
            }
        }
        reader.endObject();
    }

    /**
     * The value is an array of rings. skipping starts true and turns false after the first ring,
     * so only the first ring's points are added. Example: [[[a],[b],[c]],[[d],[e]]] adds a, b and
     * c and skips d and e.
     */
    public void readPoints(JsonReader reader) throws IOException {
        try {
            reader.beginArray();

            boolean skipping = true;

            while (reader.hasNext()) {
                reader.beginArray();
                while (reader.hasNext()) {
                    if (skipping) {
                        readLatLong(reader);
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endArray();
                skipping = false;
            }
            reader.endArray();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first number becomes lat and the second lon. For example, [48.5, -123.1] gives
     * LatLng(48.5, -123.1). A missing value stays 0.0, and one extra value is skipped. Each
     * while-with-break acts as an if on hasNext.
     */
    public void readLatLong(JsonReader reader) throws IOException {
        double lat = 0.0;
        double lon = 0.0;

        reader.beginArray();
        while (reader.hasNext()) {
            lat = reader.nextDouble();
            break;
        }
        while (reader.hasNext()) {
            lon = reader.nextDouble();
            break;
        }
        LatLng coord = new LatLng(lat, lon);
        poly.add(coord);

        if (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
    }

    /**
     * Dates are yyyy-MM-dd; valid only when start is before now and end is after now, e.g. start
     * 2000-01-01 and end 2099-01-01. A missing or unparsable date is not valid.
     */
    protected boolean isValid(String startDate, String endDate) {
        // A date parses as local midnight. For example, an endDate equal to today is not after the
        // current moment, so an area is already invalid on its end date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        boolean valid = false;
        if (startDate == null || endDate == null) {
            return valid;
        }
        try {
            Date encEndDate = sdf.parse(endDate);
            Date encStartDate = sdf.parse(startDate);

            Date today = new Date();

            valid = encEndDate.after(today);
            if (valid) {
                valid = encStartDate.before(today);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return valid;
    }
}
