/*
 * Coordinates loading and drawing of port markers on the map through one process-wide instance.
 * Two independent signals have to meet: the map-ready callback sets mapReady and installs the port
 * icons, and the download callback sets gotData. Whichever arrives second triggers drawPortData,
 * which reads the cached port data in the background. onCreate has to run first, because it stores
 * the activity, cache paths, URL and marker manager that those later steps use, and the protocol
 * preference decides whether anything is downloaded.
 */
package com.lorbetor.whalealert.ports;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.common.Cache;
import com.lorbetor.whalealert.core.lifecycle.LifeCycle;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.map.IGoogleMapReady;
import com.lorbetor.whalealert.core.marker.EncMarkerManager;
import com.lorbetor.whalealert.core.marker.MarkerGroupsManager;
import com.lorbetor.whalealert.core.marker.ZoomImageManager;
import com.lorbetor.whalealert.ports.reader.EncPortReader;
import com.lorbetor.whalealert.ports.reader.IEncPortTransferCallback;
import com.lorbetor.whalealert.ports.reader.PortsToFileWithKsoap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.io.IOException;
import java.io.InputStream;

public class PortsManager extends LifeCycle implements IGoogleMapReady, IEncPortTransferCallback {
    private static PortsManager mInstance = null;
    private String filename;
    private String url;
    private Activity activity;
    private boolean firstTime;
    /**
     * gotData and mapReady only go from false to true, and drawing needs both.
     */
    private boolean gotData;
    private boolean mapReady;
    private String aisSocketIp;
    private int aisSocketPort;
    /**
     * Set by getAisPreferences on each getPortData call; true suppresses the network download.
     */
    public boolean aisSocketEnable = false;
    private String cacheLocation;

    EncMarkerManager markerMan;

    private PortsManager() {
        firstTime = false;
        gotData = false;
        mapReady = false;
    }

    /**
     * Synchronized so two threads cannot both create an instance; the map-ready callback is
     * registered once, at creation, so later calls add no duplicate.
     */
    public static synchronized PortsManager getInstance() {

        if (null == mInstance) {
            // private constructor
            mInstance = new PortsManager();
            // Add map ready callback
            GoogleMapLifeCycle.getInstance().addMapReadyCallback(mInstance);
        }

        return mInstance;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Resources mRes = activity.getResources();
        this.activity = activity;
        // Find Cache Directory
        Cache cache = new Cache();
        cacheLocation = cache.findCacheDirPath(activity);
        filename = cacheLocation + mRes.getString(R.string.java_ports_local_filename);
        url = mRes.getString(R.string.java_ports_url);
        // Must be set before googleMapReady runs, because setupPortMarkerMan adds the zoom icons
        // to this manager.
        markerMan = MarkerGroupsManager.getInstance().getMarkerManager("port");

        if (firstTime)
            drawPortData();

        getPortData();
    }

    @Override
    public boolean googleMapReady(GoogleMap map) {
        // Pick up map ready signal
        mapReady = true;
        setupPortMarkerMan();
        // Draw ports if we've already received data
        if (gotData)
            drawPortData();
        return true;
    }

    @Override
    public void portDataDownloaded () {
        gotData = true;
        // Pick up data ready signal,
        // Activate drawing if map has already been signaled ready
        if (mapReady)
            drawPortData();
    }

    private void getPortData () {

        getAisPreferences();

        if (!aisSocketEnable) {

            // Built fresh each time with the URL read in onCreate; this manager is set as its
            // callback, so its portDataDownloaded hook is what records that the data arrived.
            PortsToFileWithKsoap encTransfer = new PortsToFileWithKsoap(url);

            encTransfer.setCacheDir(cacheLocation);

            encTransfer.setCb(this);

            // Execute in a thread pool to allow multithreading of unrelated transfers
            encTransfer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    private void drawPortData() {
        // A new reader per draw, pointed at the same cache directory the download uses and at the
        // bundled ports asset folder.
        EncPortReader portReader = new EncPortReader(activity);
        portReader.setCacheDir(cacheLocation);
        portReader.setDirectory("/android_asset/ports/");

        // Read the port data in the background
        portReader.execute();

        if (firstTime) {
            firstTime = false;
            getPortData();
        }
    }

    private void setupPortMarkerMan() {
        //Marker Manager for Ports
        ZoomImageManager zmanager = new ZoomImageManager();
        // Zoom 0 to 7 uses the small icon and 7 to 20 the larger one, both enlarged by scalePng;
        // the set is registered under the key "port", the same name used to fetch markerMan.
        zmanager.setImageRange(0,7,BitmapDescriptorFactory.fromBitmap(scalePng("small_port_icon.png")));
        zmanager.setImageRange(7,20,BitmapDescriptorFactory.fromBitmap(scalePng("port_icon4.png")));
        markerMan.addZoomImageManager("port",zmanager);
    }

    /**
     * Returns null when the asset cannot be opened.
     */
    private Bitmap getBitmapFromAsset(Context context, String strName)
    {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try
        {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        }
        catch (IOException e)
        {
            return null;
        }

        return bitmap;
    }
    /**
     * Enlarges an asset image by 1.5 in each direction with truncation, so a 25 by 25 image
     * becomes 37 by 37; the asset has to open and decode, since the bitmap is used without a null
     * check, and filter false gives unsmoothed scaling.
     */
    private Bitmap scalePng(String filePath) {
        Bitmap portPng = getBitmapFromAsset(activity.getApplicationContext(), filePath);
        int width = (int)(portPng.getWidth()*1.5);
        int height = (int)(portPng.getHeight()*1.5);
        return Bitmap.createScaledBitmap(portPng, width, height, false);
    }
    private void getAisPreferences() {
        // Determine protocol

        String protocol;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Anything other than exactly "AIS", including the default "Internet", leaves AIS off.
        protocol = prefs.getString("buoyProtocolPref", "Internet");

        if (protocol.equals("AIS")) {
            aisSocketEnable = true;
            aisSocketIp = prefs.getString("ais_dongle_ip","127.0.0.1");
            // The port is stored as a string preference and parsed here, so a non-numeric value
            // throws NumberFormatException.
            aisSocketPort = Integer.valueOf(prefs.getString("ais_dongle_port", "1085"));
        } else {
            aisSocketEnable = false;
        }
    }

}
