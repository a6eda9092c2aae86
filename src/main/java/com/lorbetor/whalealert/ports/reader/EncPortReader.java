/*
 * Loads the cached port station files on a background thread and turns each station into a map
 * marker. doInBackground parses one file per id from Ports.getPorts with EncPortHandler. Each
 * parsed station comes back through newStation, which stamps the current file name on it, builds
 * Google Maps marker options with the port icon, an info window adapter and a click listener, and
 * publishes them. onProgressUpdate runs on the UI thread and adds the options to the "port" marker
 * manager, clearing that manager's older markers once per task. cacheDir must be set before
 * execute, because file names are built from it.
 */
package com.lorbetor.whalealert.ports.reader;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Xml;

import com.lorbetor.whalealert.core.marker.EncMarkerManager;
import com.lorbetor.whalealert.core.marker.EncMarkerOption;
import com.lorbetor.whalealert.core.marker.MarkerGroupsManager;
import com.lorbetor.whalealert.ports.Ports;
import com.lorbetor.whalealert.ports.Station;
import com.lorbetor.whalealert.ports.marker.PortInfoWindow;
import com.lorbetor.whalealert.ports.marker.PortInfoWindowClickListener;
import com.lorbetor.whalealert.ports.marker.PortMarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

public class EncPortReader extends AsyncTask<Void, EncMarkerOption, Void> implements IEncPort {

    private String directory;
    private String cacheDir;
    private String filename;
    private Activity activity;
    /**
     * Belongs to this task. An AsyncTask can run only once, so each refresh needs a new reader,
     * and each one starts by clearing the markers.
     */
    private boolean earlierReadsRemoved = false;
    /**
     * Property key under which each port marker stores the path of the file its station came from.
     */
    public static String PORT_FILENAME = "port_filename";

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public EncPortReader(Activity activity) { this.activity = activity;}

    /**
     * Erase the background of a bitmap given a specific color to remove.
     *
     * @params bitmap The bitmap to clear the background of.
     * @params toErase The color of the background that needs to be erased.
     * @return The modified bitmap.
     *
     */
    private static Bitmap eraseBG(Bitmap bitmap, int toErase) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mutableBitmap.setHasAlpha(true);

        // Create a buffer array
        int desired[]  = new int[height*width];
        // Get the pixel wise image information.
        bitmap.getPixels(desired, 0, width, 0, 0, width, height);
        for (int i=0; i< (height*width); i++)
        {
            // Clear the background
            if ( desired[i] == toErase )
                desired[i] = Color.TRANSPARENT;
        }
        // Set the bitmap
        mutableBitmap.setPixels(desired, 0, width, 0, 0, width, height);
        return mutableBitmap;
    }

    /**
     * Decodes a file from the app's assets folder. The bitmap is also null when decodeStream
     * cannot decode the data.
     */
    private Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream assetStream = null;
        BitmapFactory.Options op = null;
        Bitmap bmp = null;
        try {
            op = new BitmapFactory.Options();
            // These options are never passed to decodeStream, so the preferred config has no
            // effect. A failed open returns null.
            op.inPreferredConfig = Bitmap.Config.ARGB_8888;
            assetStream = assetManager.open(strName);
            bmp = BitmapFactory.decodeStream(assetStream);
            assetStream.close();
        } catch (IOException e) {
        }
        return bmp;
    }


    /**
     * The icon is loaded from the assets again on every call, so each station decodes its own
     * copy.
     */
    Bitmap scalePng(String fileResource) {
        return getBitmapFromAsset(activity, fileResource);
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * Add the published marker options to the port Marker manager.
     *
     * @param encMarkerOptions The marker options to be displayed by the Marker manager.
     */
    @Override
    public void onProgressUpdate(EncMarkerOption... encMarkerOptions) {
        MarkerGroupsManager mgm = MarkerGroupsManager.getInstance();
        // This runs on the UI thread once for each publishProgress call, which newStation makes
        // once per station.
        final EncMarkerManager markerManager = mgm.getMarkerManager("port");
        // This read's first station takes the earlier reads' stations off, so each has one marker.
        if (!earlierReadsRemoved) {
            markerManager.removeAll();
            earlierReadsRemoved = true;
        }
        for (EncMarkerOption option : encMarkerOptions) {
            markerManager.addMarker(option);
        }
    }

    private String getFullPortsName() {
        return cacheDir + Ports.getPortsName();
    }

    /**
     * Builds the same path as EncPortsToFile.getFilename: cacheDir, then the ports name, then the
     * id and ".xml". So with the same cacheDir, this reads exactly the files that class wrote.
     */
    public String getFilename(String id) {
        return getFullPortsName() + id + ".xml";
    }
    @Override
    protected Void doInBackground(Void... v) {
        String portIds[] = Ports.getPorts();
        // Each file is parsed on its own, and its errors are caught inside the loop. A missing or
        // malformed file loses only the stations after the error in that file; stations already
        // published stay, and the other files still load.
        for (String id: portIds) {
            //gather the portFilenam
            filename = getFilename(id);
             /* Parse the file */
            try {
                File file = new File(filename);
                InputStream input = null;
                input = new FileInputStream(file);

                // newStation is called back from inside this parse and reads the filename field,
                // which still names the file being parsed.
                EncPortHandler session = new EncPortHandler(this);
                try {
                    Xml.parse(input, Xml.Encoding.UTF_8, session);
                } finally {
                    if(input != null) {
                        input.close();
                    }
                }
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } catch (IOException ie) {
                ie.printStackTrace();
            } catch (SAXException se) {
                se.printStackTrace();
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        MarkerGroupsManager mgm = MarkerGroupsManager.getInstance();
        mgm.getMarkerManager("port");
    }

    // this is called by the PortHandler
    @Override
    public void newStation(Station station) {
        // This runs on the background thread inside Xml.parse; only publishProgress passes the
        // options on to the UI thread.
        station.setFilename(filename);
        LatLng pos = new LatLng(station.getLat(), station.getLng());
        MarkerOptions options = new MarkerOptions()
                .alpha(1.0f)
                .position(pos)
                .anchor(0.5f, 0.5f)
                .title(station.getName())
                .snippet("NOAA PORTS Tides & Currents")
                .icon(BitmapDescriptorFactory.fromBitmap(scalePng("port_icon4.png")));
        PortMarkerOptions portOptions = new PortMarkerOptions();
        portOptions.station = station;
        // Records, under EncMarkerManager.ZOOM_MANAGER_NAME, that this option belongs to the
        // "port" group, and under PORT_FILENAME the file the station came from.
        portOptions.setProperty(EncMarkerManager.ZOOM_MANAGER_NAME, "port");
        portOptions.setProperty(PORT_FILENAME, filename);
        // The adapter and the listener each hold this station, so a marker's balloon and dialog
        // show that marker's own station.
        portOptions.setInfoWindowAdapter(new PortInfoWindow(station));
        portOptions.setOnInfoWindowClickListener(new PortInfoWindowClickListener(station));
        portOptions.setMarkerOptions(options);
        publishProgress(portOptions);
    }

}
