/*
 * Builds the map info window contents for a marker tied to an AIS message. The title and first
 * line come from the message's notice description, split at colons, and the second line can show
 * the message's expiry time and an update date. The view is inflated once in the constructor and
 * refilled on each getInfoContents call, which the map uses as inner contents because
 * getInfoWindow returns null. The show flags and update text must be set before the window is
 * shown.
 */
package com.lorbetor.whalealert.buoy.marker;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.ais.message.Message;
import com.lorbetor.whalealert.ais.message.Message08;
import com.lorbetor.whalealert.ais.message.Message8Shapes.Message8Circle;
import com.lorbetor.whalealert.ais.message.Message8Strings.NoticeDescription;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class BuoyInfoWindow implements GoogleMap.InfoWindowAdapter {

    Context activity = null;
    private Message msg;
    private ViewGroup infoWindow;
    private TextView infoTitle;
    private TextView infoSnippet1;
    private TextView infoSnippet2;

    GoogleMap mMap = null;

    Marker polyMarker = null;

    /**
     * Together with showExpiredData, picks what the second line shows; when false the second line
     * is not touched.
     */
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

    String updatedDate = null;

    /**
     * Inflated with no parent, so the one view belongs to this adapter and is reused each time the
     * window is shown.
     */
    public BuoyInfoWindow(Activity a, Message m) {
        msg = m;
        activity = a;
        LayoutInflater li = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infoWindow = (ViewGroup) li.inflate(R.layout.buoy_marker_info_window, null);
        infoTitle = infoWindow.findViewById(R.id.title);
        infoSnippet1 = infoWindow.findViewById(R.id.snippet1);
        infoSnippet2 = infoWindow.findViewById(R.id.snippet2);
    }

    @Override
    public View getInfoContents(Marker marker) {

        String noticeMsg = "";
        NoticeDescription nd = new NoticeDescription();
        // Messages not of type 8 give code 0.
        int i = getNoticeDescription(msg);
        String s = nd.getNotice(i);
        // Codes 0 and 1 index the ais_array resource directly; higher codes use
        // NoticeDescription's text.
        if (i < 2) {
            Resources res = activity.getResources();
            String[] aisArray = res.getStringArray(R.array.ais_array);
            noticeMsg = aisArray[i];
        } else {
            noticeMsg = s;
        }
        String title = "unknown";
        String snippet = "unknown";

        // For example "Whales: slow down" gives title "Whales" and snippet " slow down"; text with
        // no colon keeps the snippet "unknown", and parts after a second colon are dropped.
        String [] noticeSubStrings = noticeMsg.split(":");


        if (noticeSubStrings.length == 1) {
            title = noticeSubStrings[0];
        }

        if (noticeSubStrings.length > 1) {
            title = noticeSubStrings[0];
            snippet = noticeSubStrings[1];
        }

        infoTitle.setText(title);
        infoSnippet1.setText(snippet);
        // Neither branch runs when showUpdateDate is false, so the second line keeps whatever an
        // earlier call set.
        if (showExpiredData && showUpdateDate) {
            infoSnippet2.setText(getExpireData(msg)+"\n"+updatedDate);
        }
        if (! showExpiredData && showUpdateDate) {
            infoSnippet2.setText(updatedDate);
        }

        // Returning the view containing InfoWindow contents
        return infoWindow;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        // Returning null makes the map draw its default frame around the view from
        // getInfoContents.
        return null;
    }

    /**
     * Does nothing; the message is fixed by the constructor.
     */
    void Setup(Message m) {

    }

    /**
     * Returns 0 for any message whose type is not 8.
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
     * Rebuilds the expiry from the message's start month, day, hour and minute in GMT for the
     * current year, plus its duration in minutes, e.g. start March 5 at 10:30 with duration 90
     * gives March 5 at 12:00 GMT; the formatter then prints it in the device's default time zone.
     * Returns an empty string for other message types.
     */
    private String getExpireData(Message m) {
        String ret = "";
        if (m.getType() == 8) {
            Message08 m8 = (Message08) m;
            int start_day = m8.getStartDay();
            int start_hour = m8.getStartHour();
            int start_min = m8.getStartMin();
            int start_month = m8.getStartMonth();
            int duration = m8.getDuration();
            DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm aa") ;
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("GMT"));
            int year = cal.get(Calendar.YEAR);
            // The message month is one-based and Calendar's zero-based; seconds and milliseconds
            // keep the values of the current time.
            cal.set(year, start_month-1,start_day,start_hour, start_min);
            cal.add(Calendar.MINUTE, duration);
            Date d =  cal.getTime();
            String formattedDate = formatter.format(d);
            ret = "Expires:"+formattedDate;
        }
        return ret;
    }

    /**
     * Describes a type-8 message's circle center and source MMSI; the cast requires the shape to
     * be a Message8Circle.
     */
    private String getDebug() {
        String ret = "";
        if (msg.getType() == 8) {
            Message08 m8 = (Message08) msg;
            Message8Circle c = (Message8Circle) m8.getShape();
            ret = "\n"+c.getLatitude() + " " + c.getLongitude() + "\n" + msg.getSourceMmsi()+"\n";
        }
        return ret;
    }
}
