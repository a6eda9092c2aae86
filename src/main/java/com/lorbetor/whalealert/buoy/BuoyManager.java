package com.lorbetor.whalealert.buoy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.lorbetor.whalealert.core.network.HttpToFile;
import com.lorbetor.whalealert.core.network.IHttpTransferCallback;
import com.lorbetor.whalealert.core.network.SocketToFile;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * If we are using our local whale applet then HttpToFile spawns a
 * thread to get avl server data via a http commmand to a file.  AISParser is given
 * these lines to parse and returned us a list of whale messages called Message. The
 * list of message is then processed into a string of circle list.  After the circles
 * are created we add them to map via CircleManager (by deleting the current list and
 * replacing it with the new list.)
 *
 * If we are using an AIS processor to process data, we build a socket reader that writes
 * the ais messages to a file, so that we can reuse the app whale applet file processors.
 */
public class BuoyManager extends LifeCycle implements  IGoogleMapReady, IHttpTransferCallback  {

    private boolean gotData = false;
    private boolean mapReady = false;
    private String url;
    private String filename;
    private String cacheLocation;
    private Activity activity;
    EncMarkerManager markerMan;

    public boolean aisSocketEnable = false;
    private String aisSocketIp;
    private int aisSocketPort;

    /**
     * Single instance shared by the whole app, created lazily in getInstance.
     */
    private static BuoyManager mInstance = null;

    private BuoyManager() {
    }
    /**
     * Synchronized so two threads calling it at once cannot create two instances.
     */
    public static synchronized BuoyManager getInstance() {
        if (mInstance == null) {
            mInstance = new BuoyManager();
        }

        return mInstance;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Resources resources = activity.getResources();
        this.activity = activity;

        Cache ch = new Cache();
        cacheLocation = ch.findCacheDirPath(activity);
        // The cache directory path and the resource file name are joined as they are, so the path
        // string must already end with a separator.
        filename = cacheLocation + resources.getString(R.string.java_buoy_local_filename);
        url = resources.getString(R.string.java_buoy_url);
        // Data and map readiness may come in either order; processing starts in whichever callback
        // sees both flags set.
        GoogleMapLifeCycle.getInstance().addMapReadyCallback(this);
        markerMan = MarkerGroupsManager.getInstance().getMarkerManager("buoy");

        // The download starts here, so it can finish before the map is ready; gotData keeps the
        // result until googleMapReady runs.
        getBuoyData();
    }

    @Override
    public boolean googleMapReady(GoogleMap googleMap) {
        mapReady = true;
        setUpBuoyMarkerMan();
        // Covers the case where the download finished before the map was ready.
        if (gotData) {
            BuoyProcessData pd = new BuoyProcessData(activity, filename);
            pd.execute();
        }
        return true;
    }

    public void getBuoyData() {
        getAisPreferences();
        // Either transfer reports to httpDataDownloaded, which starts the processing.
        if (aisSocketEnable) {
            SocketToFile stf = new SocketToFile(aisSocketIp,aisSocketPort, filename);
            stf.setCallback(this, 0);
            stf.execute();
        } else {
            HttpToFile ht = new HttpToFile(filename, url, 2048);
            ht.setCallback(this, 0);
            ht.execute();
        }
    }

    @Override
    public void httpDataDownloaded(int status, boolean success) {
        gotData = success;
        // Covers the case where the map became ready before the download finished.
        if (gotData && mapReady) {
            BuoyProcessData pd = new BuoyProcessData(activity, filename);
            pd.execute();
        }
    }

    private void getAisPreferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        String protocal = sp.getString("buoyProtocolPref",  "Internet");
        if (protocal.equals("AIS")) {
            aisSocketEnable = true;
            aisSocketIp = sp.getString("ais_dongle_ip", "127.0.0.1");
            String aisSocketPortStr = sp.getString("ais_dongle_port", "1085");
            // Throws NumberFormatException if the stored port is not a number.
            aisSocketPort = Integer.valueOf(aisSocketPortStr);
        } else {
            aisSocketEnable = false;
        }
    }

    public void setUpBuoyMarkerMan() {
        ZoomImageManager zim = new ZoomImageManager();
        // The keys registered here must match the whale type property BuoyProcessData puts on each
        // marker.
        zim.setImageRange(7, 20, BitmapDescriptorFactory.fromBitmap(scalePng("ic_whale_green.png")));
        markerMan.addZoomImageManager(BuoyProcessData.WHALE_GREEN, zim);

        ZoomImageManager zim2 = new ZoomImageManager();
        zim2.setImageRange(7, 20, BitmapDescriptorFactory.fromBitmap(scalePng("ic_whale_yellow.png")));
        markerMan.addZoomImageManager(BuoyProcessData.WHALE_YELLOW, zim2);

        ZoomImageManager zim3 = new ZoomImageManager();
        zim3.setImageRange(7, 20, BitmapDescriptorFactory.fromBitmap(scalePng("ic_whale_grey.png")));
        markerMan.addZoomImageManager(BuoyProcessData.WHALE_GREY, zim3);
    }

    private Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            // Returns null when the asset cannot be opened; scalePng does not check for null.
            return null;
        }
        return bitmap;
    }

    private Bitmap scalePng(String filename) {
        Bitmap obm = getBitmapFromAsset(activity.getApplicationContext(), filename);
        // Draws the icon at 1.5 times size; a 32x32 asset becomes 48x48.
        double scale = 1.5;
        return Bitmap.createScaledBitmap(obm, (int) (obm.getWidth()*scale), (int) (obm.getHeight()*scale), false);
    }
}
