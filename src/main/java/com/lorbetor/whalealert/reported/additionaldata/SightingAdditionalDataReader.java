/*
 * Background task that reads a JSON array of objects with name, content and content-type keys from
 * the file at filename, turning each object into a SightingAdditionalData appended to the shared
 * SightingAdditionalDataStore list. filename, and optionally callback and userData, are set before
 * the task is executed; doInBackground parses off the UI thread and onPostExecute then reports to
 * the callback on the UI thread. Entries are only appended here, never cleared, so each run adds
 * to what earlier runs stored.
 */
package com.lorbetor.whalealert.reported.additionaldata;

import android.content.Context;
import android.os.AsyncTask;
import android.util.JsonReader;

import com.lorbetor.whalealert.core.data.IDataCompleteCallback;
import com.lorbetor.whalealert.core.marker.EncMarkerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class SightingAdditionalDataReader extends AsyncTask<Void, Void, Void> {

    public String filename;
    public IDataCompleteCallback callback = null;
    public int userData;
    private EncMarkerManager markerMan;
    private Context context;

    /**
     * Handed to dataComplete as the completion flag; it stays true because nothing in this class
     * assigns it.
     */
    private boolean state = true;
    private boolean gotData = true;

    public void setContext(Context context)
    {
        this.context = context;
    }
    public void setMarkerMan(EncMarkerManager markerMan) {
        this.markerMan = markerMan;
    }

    @Override
    public Void doInBackground(Void... params) {

        // filename must be set before execution; a null name makes the File constructor throw,
        // which the catch blocks below do not handle.
        File sightingsFilePath = new File(filename);

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(sightingsFilePath);
            JsonReader jr = new JsonReader(new InputStreamReader(fis, "UTF-8"));
            // A read or parse failure stops at the failing object, and the entries already
            // appended stay in the store.
            readAttributes(jr);
            jr.close();


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also closes the file after a parse error.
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
        // The top level must be an array, and each element an object.
        reader.beginArray();
        while (reader.hasNext()) {
            readSingleSightings(reader);
        }
        reader.endArray();
    }

    /**
     * Reads one object; the values of keys other than name, content and content-type are skipped.
     */
    private void readSingleSightings(JsonReader reader) throws IOException
    {
        String name = null;

        reader.beginObject();

        // Keys absent from the object leave their fields null.
        SightingAdditionalData sd = new SightingAdditionalData();

        while (reader.hasNext())
        {
            name = reader.nextName();

            if(name.equals("name"))
            {
                sd.name = reader.nextString();
            }
            else if(name.equals("content"))
            {
                sd.content = reader.nextString();
            }
            else if(name.equals("content-type"))
            {
                sd.contentType = reader.nextString();
            }
            else
            {
                reader.skipValue();
            }

        }

        reader.endObject();

        // Added only after endObject succeeds, so an object cut short by an error is never stored.
        SightingAdditionalDataStore.getSightings().add(sd);
    }

    private void readSightings(JsonReader reader) throws IOException
    {

        reader.beginArray();
        while (reader.hasNext()) {
            readSingleSightings(reader);
        }
        reader.endArray();

    }

    @Override
    public void onPostExecute(Void result)
    {
        if(callback != null)
        {
            // Runs whether or not the file was read, because doInBackground catches its IO errors.
            callback.dataComplete(userData, state);
        }
    }

}
