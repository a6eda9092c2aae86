/*
 * Turns the buoys held in BouyDataStore into map circles and whale icon markers on a background
 * thread, then swaps them onto the map on the main thread. doInBackground builds one circle and
 * one marker per buoy, colored by whether its alert is still in force, and merges buoys less than
 * 50 metres apart so the later one wins. onPostExecute clears this group's circles and markers and
 * adds the new lists. setUpBuoyMarkerMan registers the zoom images for the green, yellow and grey
 * groups; as an AsyncTask, each instance can be executed only once.
 */
package com.lorbetor.whalealert.buoy.marker;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.ais.message.Message;
import com.lorbetor.whalealert.ais.message.Message08;
import com.lorbetor.whalealert.ais.message.Message8Shapes.Message8Shape;
import com.lorbetor.whalealert.ais.message.Message8Strings.NoticeDescription;
import com.lorbetor.whalealert.area.circle.CircleManager;
import com.lorbetor.whalealert.area.shapes.EncCircleOption;
import com.lorbetor.whalealert.buoy.data.Bouy;
import com.lorbetor.whalealert.buoy.data.BouyDataStore;
import com.lorbetor.whalealert.core.marker.EncMarkerManager;
import com.lorbetor.whalealert.core.marker.EncMarkerOption;
import com.lorbetor.whalealert.core.marker.MarkerGroupsManager;
import com.lorbetor.whalealert.core.marker.ZoomImageManager;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BuoyProcessJsonData extends AsyncTask<Void,Void,Void> {
    private boolean gotData = false;

    /**
     * Next insertion position in circles and markers; it counts the distinct locations kept and so
     * equals each list's size.
     */
    private int currentIndex = 0;

    /**
     * Zoom image group names; processCircle tags each marker with one, and setUpBuoyMarkerMan
     * registers an image for each.
     */
    public static String WHALE_GREEN = "whale_green";
    public static String WHALE_YELLOW = "whale_yellow";
    public static String WHALE_GREY = "whale_grey";

    /**
     * circles and markers stay index-aligned: entry i of each belongs to the same buoy location.
     */
    ArrayList<EncCircleOption> circles = new ArrayList<EncCircleOption>();
    ArrayList<EncMarkerOption> markers = new ArrayList<EncMarkerOption>();

    private CircleManager circleMan = null;
    private EncMarkerManager markerMan = null;

    private Activity activity = null;
    private String markerGroup;

    /**
     * Both managers are looked up once here; the marker manager is the one for the given group.
     */
    public BuoyProcessJsonData(Activity a, String group) {
        activity = a;
        markerGroup = group;
        circleMan = CircleManager.getInstance();
        markerMan = MarkerGroupsManager.getInstance().getMarkerManager(group);
    }


    @Override
    public void onPreExecute() {
    }

    /**
     * Runs on a worker thread and only builds option objects, leaving map changes to
     * onPostExecute.
     */
    @Override
    public Void doInBackground(Void... params) {
        processJson();
        return null;
    }




   /**
    * Returns null when the asset cannot be opened.
    */
   private Bitmap getBitmapFromAsset(Context context, String strName)
    {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            return null;
        }

        return bitmap;
    }


    /**
     * Scales an asset image by 1.5 in each dimension, truncating, e.g. 32x32 becomes 48x48; a
     * missing asset gives a null bitmap and getWidth then throws.
     */
    Bitmap scalePng(String name) {
        Bitmap orignal =getBitmapFromAsset(activity,name);
        return Bitmap.createScaledBitmap(orignal, (int)(orignal.getWidth()*1.5), (int)(orignal.getHeight()*1.5), false);
    }



    /**
     * Builds the circle, marker and info window for one buoy and stores them, replacing an earlier
     * entry within 50 metres.
     */
    void processCircle(Bouy bouy) {
        BuoyObjectInfoWindow buoyObjectInfoWindow = new BuoyObjectInfoWindow(activity,bouy);
        NoticeDescription nd = new NoticeDescription();

        String description = "unknown";
        CircleOptions circleOptions = new CircleOptions();
        LatLng location = bouy.location;
        circleOptions.center(location);
        // Marker icon alpha: 0.6 for an active alert, 0.4 otherwise.
        float coloralpha = 1.0f;
        double radius = 1;
        // Circle radius works out to 10 metres.
        double meter = radius * 10.0;
        circleOptions.radius(meter);
        String group = "tag";
        String imageName = null;
        // lastGoodData must not be null, or format throws.
        Date date = bouy.lastGoodData;
        DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm aa") ;
        formatter.setTimeZone(TimeZone.getDefault());
        buoyObjectInfoWindow.setUpdatedDate(activity.getResources().getString(R.string.java_buoy_updated) + ":" + formatter.format(date));
        // A buoy whose alert expiry is still in the future is shown yellow with the expiry line,
        // otherwise green; alertExpires must not be null.
        if (new Date().before(bouy.alertExpires))
        {
            coloralpha = .60f;
            circleOptions.strokeColor(0xffffff00);
            circleOptions.fillColor(0x40ffff00);
            circleOptions.zIndex(12002);
            group = WHALE_YELLOW;
            buoyObjectInfoWindow.setShowUpdateDate(true);
            buoyObjectInfoWindow.setShowExpiredData(true);
            imageName = "ic_whale_yellow.png";
            description ="Right Whales Detected";
        } else {
            circleOptions.strokeColor(Color.GREEN);
            circleOptions.fillColor(0x4000ff00);
            group = WHALE_GREEN;
            buoyObjectInfoWindow.setShowUpdateDate(true);
            buoyObjectInfoWindow.setShowExpiredData(false);
            imageName = "ic_whale_green.png";
            description = "No Whales Detected";
            coloralpha = .40f;
        }

        buoyObjectInfoWindow.setTitle("Caution Area");
        buoyObjectInfoWindow.setSnippet(description);

        EncCircleOption encCircleOption = new EncCircleOption();
        encCircleOption.setCircleOptions(circleOptions);
        // Tags the circle with the marker group so onPostExecute can remove this feed's circles by
        // group.
        encCircleOption.getPropertys().put("group", markerGroup);

        Bitmap m = scalePng(imageName);

        MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.alpha(coloralpha)
                .position(location)
                .anchor(0.5f, .5f)
                .title("Caution Area")
                .snippet(description)
                .icon(BitmapDescriptorFactory.fromBitmap(m));


        EncMarkerOption encMarkerOption = new EncMarkerOption();
        // The group name chosen above selects which registered zoom image set applies to this
        // marker.
        encMarkerOption.setProperty(EncMarkerManager.ZOOM_MANAGER_NAME, group);
        encMarkerOption.setInfoWindowAdapter(buoyObjectInfoWindow);
        encMarkerOption.setMarkerOptions(markerOptions);
        encMarkerOption.setOnInfoWindowClickListener(new BuoyInfoWindowClickListener(activity));

        // Index of the first kept circle within 50 metres, or -1 when there is none.
        int remove_index = isThisDuplicate(bouy.location.latitude, bouy.location.longitude);

        // a buoy within 50 m of an earlier one replaces it
        if (remove_index < 0 ) {
            circles.add(currentIndex, encCircleOption);
            markers.add(currentIndex, encMarkerOption);
            currentIndex++;
        } else {
            // Replacing in place keeps both lists aligned and leaves currentIndex as it is, e.g.
            // buoys at A and B, then one 20 m from A, give lists [new, B] with currentIndex 2.
            circles.remove(remove_index);
            circles.add(remove_index,encCircleOption);
            markers.remove(remove_index);
            markers.add(remove_index,encMarkerOption);
        }
    }


    /**
     * Resets both lists and the index, then handles buoys in store order, which decides which of
     * two close buoys is kept.
     */
    private void processJson() {

        circles = new ArrayList<EncCircleOption>();
        markers =  new ArrayList<EncMarkerOption>();
        currentIndex = 0;
        List<Bouy> bouys = BouyDataStore.getInstance().getBouys();
        for(Bouy bouy : bouys)
        {
            processCircle(bouy);
        }
    }


    /**
     * Linear scan over kept circles; Location.distanceBetween puts the distance in metres in
     * result[0], so points 30 m apart match and points 50 m or more apart do not.
     */
    private int isThisDuplicate(double latitude, double longitude) {
        int index = -1;
        for (EncCircleOption c : circles ){
            LatLng l = c.getCircleOptions().getCenter();
            double lat2 = l.latitude;
            double lon2 = l.longitude;
            float result [] = new float[3];
            Location.distanceBetween(latitude,longitude,lat2,lon2,result);
            if (result[0] < 50) {
                index = circles.indexOf(c);
                break;
            }
        }
        return index;
    }

    @Override
    public void onPostExecute(Void v){
        // This feed's shapes are removed before new ones are added, so this pass's buoys replace
        // its earlier ones only; this runs on the main thread as the map calls require.
        circleMan.removeAllGroup(markerGroup);
        markerMan.removeAll();
        circleMan.addCircle(circles);
        markerMan.addMarkers(markers);
    }

    /**
     * Returns 0 for messages not of type 8.
     */
    private int getNoticeDescription(Message m) {
        int ret = 0;
        if (m.getType() == 8) {
            Message08 m8 = (Message08) m;
            ret = m8.getNoticeDescription();
        }
        return ret;
    }

    /**
     * A message counts as expired unless its source MMSI equals one fixed value.
     */
    private boolean isExpired(Message m) {
        return !(m.getSourceMmsi() == 123456789);
    }


    /**
     * Returns the shape only for an unexpired type-8 message with functional id 22, else null.
     */
    private Message8Shape getShape(Message m) {
        Message8Shape ret = null;
        if (m.getType() == 8) {
            Message08 m8 = (Message08) m;
            if (!isExpired(m) && m8.getFunctionalId() == 22)
                ret = m8.getShape();
        }
        return ret;
    }

    /**
     * Registers one scaled icon per group with range 7 to 20, on the manager for markerGroup, the
     * same one the constructor fetched; each named asset must exist or scalePng throws.
     */
    public void setUpBuoyMarkerMan() {
        EncMarkerManager markMan = MarkerGroupsManager.getInstance().getMarkerManager(markerGroup);
        ZoomImageManager zImageMan = new ZoomImageManager();
        zImageMan.setImageRange(7,20, BitmapDescriptorFactory.fromBitmap(scalePng("ic_whale_green.png")));
        markMan.addZoomImageManager(WHALE_GREEN, zImageMan);

        ZoomImageManager zImageMan1 = new ZoomImageManager();
        zImageMan1.setImageRange(7,20, BitmapDescriptorFactory.fromBitmap(scalePng("ic_whale_yellow.png")));
        markMan.addZoomImageManager(WHALE_YELLOW, zImageMan1);
        ZoomImageManager zImageMan2 = new ZoomImageManager();
        zImageMan2.setImageRange(7,20, BitmapDescriptorFactory.fromBitmap(scalePng("ic_whale_grey.png")));
        markMan.addZoomImageManager(WHALE_GREY, zImageMan2);
    }
}
