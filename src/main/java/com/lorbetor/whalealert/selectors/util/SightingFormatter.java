/*
 * Turns a Location or LatLng into a "lat lng" string with five decimal places, and the current
 * date and time into "month/day/year" and "hour:minute" strings without zero padding. A null
 * position formats as "0.00000 0.00000".
 */
package com.lorbetor.whalealert.selectors.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

/**
 * Utility methods for transforming our location, date, and time into strings.
 */

public class SightingFormatter {
    public static String getLastLocationAsSeconds(Location location) {
        double lat, lng;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        } else {
            lat = lng = 0;
        }

        // DecimalFormat uses the default locale's decimal separator, and this pattern has no
        // grouping, so the only comma the output can hold is a decimal one; the replace below
        // turns it into a dot, so 41,50000 becomes 41.50000.
        NumberFormat formatter = new DecimalFormat("#0.00000");
        String latStr = formatter.format(lat);
        String lngStr = formatter.format(lng);

        String coordsStr = latStr + " " + lngStr;
        return coordsStr.replace(',','.');
    }

    public static String getLastLatLngAsSeconds(LatLng location) {
        double lat, lng;
        if (location != null) {
            lat = location.latitude;
            lng = location.longitude;
        } else {
            lat = lng =0;
        }

        NumberFormat formatter = new DecimalFormat("#0.00000");
        String latStr = formatter.format(lat);
        String lngStr = formatter.format(lng);

        return latStr + " " + lngStr;
    }

    /**
     * The month must already be 1-based; getCurrentData adds 1 to the 0-based Calendar.MONTH, so
     * March gives "3/day/year".
     */
    public static String formatDate(int year, int month, int day) {
        return month + "/" + day + "/" + year;
    }

    public static String formatTime(int hour, int minute) {
        return hour + ":" + minute;
    }

    public static String getCurrentData() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        return formatDate(year, month, day);
    }

    public static String getCurrentTime() {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return formatTime(hour, minute);
    }
}
