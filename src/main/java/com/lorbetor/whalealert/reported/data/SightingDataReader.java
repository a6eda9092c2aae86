/*
 * Reads a sightings JSON file shaped as an object holding a "results" array, turns each result
 * into a SightingData in the shared SightingDataStore list, then rebuilds the map markers of its
 * group from that list. Callers set the filename, group and done callback, then call start;
 * doInBackground fills the list on a worker thread and onPostExecute, on the UI thread, replaces
 * every marker in the group's EncMarkerManager with one per stored sighting before calling the
 * done callback. The store list is shared state, written by the worker and read by the UI thread
 * afterwards.
 */
package com.lorbetor.whalealert.reported.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;

import com.lorbetor.whalealert.common.SpotterDateUtil;
import com.lorbetor.whalealert.core.data.IDataReader;
import com.lorbetor.whalealert.core.data.IDataReaderDone;
import com.lorbetor.whalealert.core.marker.EncMarkerManager;
import com.lorbetor.whalealert.core.marker.EncMarkerOption;
import com.lorbetor.whalealert.core.marker.MarkerGroupsManager;
import com.lorbetor.whalealert.reported.manager.ReportedManager;
import com.lorbetor.whalealert.reported.marker.SightMarkerInfoWindow;
import com.lorbetor.whalealert.reported.marker.SightingMarkerWindowClickListener;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class SightingDataReader extends AsyncTask<Void, Void, Void> implements IDataReader {

    private String filename;
    private String group;
    /**
     * Set true here and never reassigned in this class, so onPostExecute always rebuilds the
     * markers.
     */
    private boolean gotData = true;

    SpotterDateUtil util = new SpotterDateUtil();

    private IDataReaderDone cb = null;

    @Override
    public void setFilename(final String file)
    {
        filename = file;
    }

    @Override
    public void setGroup(final String group)
    {
        this.group = group;
    }

    @Override
    public void start()
    {
        // Runs on the thread-pool executor instead of the serial default, so it need not wait
        // behind other AsyncTasks; an AsyncTask can execute only once, so each reader instance can
        // be started once.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void setDoneCallBack(IDataReaderDone cb) {
        this.cb = cb;
    }

    @Override
    public Void doInBackground(Void... params) {

        File sightingsFilePath = new File(filename);

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(sightingsFilePath);
            JsonReader jr = new JsonReader(new InputStreamReader(fis, "UTF-8"));

            SightingDataStore sightingsDataStore = SightingDataStore.getInstance();

            List<SightingData> sightings = sightingsDataStore.getSightings();
            // Cleared before the format check, so a corrupt or unreadable file leaves the list
            // empty and onPostExecute then removes every marker of the group without adding any.
            sightings.clear();

            // peek looks at the first token without consuming it, so readAttributes can still
            // begin the object.
            JsonToken token = jr.peek();

            if(token != JsonToken.BEGIN_OBJECT)
            {
                //Looks like the JSON data is corrupt, so lets delete it.
                sightingsFilePath.delete();
                return null;
            }

            readAttributes(jr);
            jr.close();


        } catch (UnsupportedEncodingException e) {
            // Failures are only printed; onPostExecute still runs and builds markers from whatever
            // entries were read before the error.
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also closes the file after the early return and after a parse error.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {}
            }
        }

        return null;
    }

    private void readAttributes(JsonReader reader) throws IOException
    {

        String name = null;

        // The top level must be an object; only its results array fills the list.
        reader.beginObject();

        while (reader.hasNext()) {

            name = reader.nextName();

            // Keys other than results and count are skipped, whatever their value.
            if(name.equals("results"))
            {
                // The results array goes through readSightings, which clears the list again, so if
                // results appears twice only the last array's entries remain.
                readSightings(reader);
            }
            else if(name.equals("count"))
            {
                //The total count is not used, only consumed.
                reader.nextString();
            }
            else
            {
                reader.skipValue();
            }

        }

        reader.endObject();

    }

    /**
     * Reads one result object and appends it to the store; the values of unknown keys are
     * skipped, whatever they hold.
     */
    private void readSingleSightings(JsonReader reader) throws IOException
    {
        String name = null;

        reader.beginObject();

        // Keys absent from a result leave their fields null, as for the sample's count entry,
        // which has no id, name or count.
        SightingData sd = new SightingData();

        while (reader.hasNext())
        {
            name = reader.nextName();

            if(name.equals("type"))
            {
                sd.type = reader.nextString();
            }
            else if(name.equals("id"))
            {
                // JsonReader.nextString also accepts a number token and returns its text, so a
                // numeric id such as 1 is stored as "1".
                sd.id = reader.nextString();
            }
            else if(name.equals("name"))
            {
                sd.name = reader.nextString();
            }
            else if(name.equals("icon"))
            {
                sd.icon = reader.nextString();
            }
            else if(name.equals("latitude"))
            {
                sd.latitude = reader.nextString();
            }
            else if(name.equals("longitude"))
            {
                sd.longitude = reader.nextString();
            }
            else if(name.equals("dist"))
            {
                sd.dist = reader.nextString();
            }
            else if(name.equals("heading"))
            {
                sd.heading = reader.nextString();
            }
            else if(name.equals("scale"))
            {
                sd.scale = reader.nextString();
            }
            else if(name.equals("desc"))
            {
                sd.desc = reader.nextString();
            }
            else if(name.equals("count"))
            {
                sd.count = reader.nextString();
            }
            else if(name.equals("highlight"))
            {
                sd.highlight = reader.nextString();
            }
            else if(name.equals("created"))
            {
                sd.created = reader.nextString();
                // dateCreated is derived from the created text as soon as it is read.
                sd.dateCreated = util.convertSpotterDateToDate(sd.created);
            }
            else if(name.equals("shark_name"))
            {
                sd.sharkName = reader.nextString();
            }
            else
            {
                //Unknown field, skip its value.
                reader.skipValue();
            }
        }

        reader.endObject();

        SightingDataStore sids = SightingDataStore.getInstance();

        List<SightingData> sightingsList = sids.getSightings();

        // Appended in file order, only after the object has been read in full.
        sightingsList.add(sd);

    }

    private void readSightings(JsonReader reader) throws IOException
    {

        SightingDataStore sids = SightingDataStore.getInstance();

        List<SightingData> sightingsList = sids.getSightings();

        sightingsList.clear();

        reader.beginArray();
        while (reader.hasNext()) {
            readSingleSightings(reader);
        }
        reader.endArray();

    }


    private Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            istr = assetManager.open(filePath);
            // decodeStream yields null when the asset is not a decodable image, which also
            // triggers the fallback in scalePng.
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            //Missing asset, null is returned.
        }

        return bitmap;
    }

    /**
     * Loads the named asset as a bitmap; when that fails it loads dot-grey.png instead, and
     * returns null if that also fails.
     */
    Bitmap scalePng(String icon)
    {
        Context context = ReportedManager.getInstance().getApplicationContext();
        Bitmap b = getBitmapFromAsset(context, icon);

        if(b == null)
        {
            b = getBitmapFromAsset(context, "dot-grey.png");
        }
        return b;
    }

    @Override
    public void onPostExecute(Void result)
    {
        List<SightingData> sharkSightings = SightingDataStore.getInstance().getSightings();

        if(gotData)
        {
            // group must be set before start; the markers go to the manager registered under that
            // name.
            EncMarkerManager markerMan = MarkerGroupsManager.getInstance().getMarkerManager(group);



            // Every existing marker in the group is dropped first, so the group shows only this
            // read's sightings.
            markerMan.removeAll();

            for(SightingData sd : sharkSightings) {

                // Each stored entry needs parseable latitude and longitude strings, for example
                // "-30.28" becomes -30.28; Double.parseDouble throws on null or non-numeric text,
                // and nothing here catches it.
                double lat = Double.parseDouble(sd.latitude);
                double lon = Double.parseDouble(sd.longitude);

                LatLng loc = new LatLng(lat, lon);

                MarkerOptions presenceMarkerOptions = new MarkerOptions();
                presenceMarkerOptions.alpha(1.0f);
                presenceMarkerOptions.position(loc);
                // Anchoring at 0.5, 0.5 centres the icon on the sighting's position.
                presenceMarkerOptions.anchor(0.5f, 0.5f);
                presenceMarkerOptions.title(sd.name);
                presenceMarkerOptions.snippet("Number of sharks sighted: " + sd.count);
                // ".png" is appended to the stored icon name, so "dot-grey" loads the asset
                // dot-grey.png.
                presenceMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(scalePng(sd.icon + ".png")));

                EncMarkerOption emo = new EncMarkerOption();
                emo.setMarkerOptions(presenceMarkerOptions);
                emo.setProperty("sharkName", sd.sharkName);

                // Each marker gets its own info window adapter and click listener bound to its
                // SightingData.
                emo.setInfoWindowAdapter(new SightMarkerInfoWindow(
                        ReportedManager.getInstance().getApplicationContext(), sd));
                emo.setOnInfoWindowClickListener(
                        new SightingMarkerWindowClickListener(ReportedManager.getInstance().getApplicationContext(), sd));

                markerMan.addMarker(emo);
            }
        }

        // Called after the markers are rebuilt, on the UI thread, even when the file could not be
        // read.
        if(cb != null)
        {
            cb.dataReaderDone();
        }
    }
}
