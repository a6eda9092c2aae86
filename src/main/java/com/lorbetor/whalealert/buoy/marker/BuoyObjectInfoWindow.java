/*
 * Supplies map info window contents for one Bouy: a title and snippet set by the caller, and a
 * second line with the buoy's alert expiry and an update date when the flags ask for them. The
 * layout is inflated once in the constructor and its text views are refilled on each
 * getInfoContents call; getInfoWindow returns null so the map keeps its default frame. All setters
 * must be called before the window is first shown.
 */
package com.lorbetor.whalealert.buoy.marker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.buoy.data.Bouy;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BuoyObjectInfoWindow implements GoogleMap.InfoWindowAdapter {

    Context activity = null;
    private ViewGroup infoWindow;
    private TextView infoTitle;
    private TextView infoSnippet1;
    private TextView infoSnippet2;
    /**
     * Read only for alertExpires, when the expiry line is shown.
     */
    private Bouy bouy;

    GoogleMap mMap = null;

    Marker polyMarker = null;

    boolean showUpdateDate = false;

    boolean showExpiredData = false;

    public boolean isShowUpdateDate() {
        return showUpdateDate;
    }

    public void setShowUpdateDate(boolean showUpdateDate) {
        this.showUpdateDate = showUpdateDate;
    }

    public boolean isShowExpiredData() {
        return showExpiredData;
    }

    public void setShowExpiredData(boolean showExpiredData) {
        this.showExpiredData = showExpiredData;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * Preformatted text for the second line, such as the update label and lastGoodData time the
     * marker processor builds.
     */
    String updatedDate = null;
    String title = null;
    String snippet = null;

    public BuoyObjectInfoWindow(Activity a, Bouy buoy) {
        this.bouy = buoy;
        activity = a;
        LayoutInflater li = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infoWindow = (ViewGroup) li.inflate(R.layout.buoy_marker_info_window, null);
        infoTitle = infoWindow.findViewById(R.id.title);
        infoSnippet1 = infoWindow.findViewById(R.id.snippet1);
        infoSnippet2 = infoWindow.findViewById(R.id.snippet2);
    }

    @Override
    public View getInfoContents(Marker marker) {

        infoTitle.setText(title);
        infoSnippet1.setText(snippet);
        // Neither branch runs when showUpdateDate is false, so the second line then keeps its
        // inflated text.
        if (showExpiredData && showUpdateDate) {
            infoSnippet2.setText(getExpireData() + "\n" + updatedDate);
        }
        if (!showExpiredData && showUpdateDate) {
            infoSnippet2.setText(updatedDate);
        }

        // Returning the view containing InfoWindow contents
        return infoWindow;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        return null;
    }

    /**
     * Formats alertExpires in the device's default time zone; a null alertExpires makes format
     * throw.
     */
    private String getExpireData() {
        DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a") ;
        Date d =  bouy.alertExpires;
        String formattedDate = formatter.format(d);
        return "Expires:"+formattedDate;
    }


    /**
     * Shown as the first line; a null title leaves the view empty.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
