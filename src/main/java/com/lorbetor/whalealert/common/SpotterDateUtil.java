package com.lorbetor.whalealert.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the dates of the feeds: "2015-07-17 12:40:00" (sightings) and the ISO form with a T, an
 * optional fraction and an optional Z or offset (buoys), e.g. "2019-03-01T10:15:30.123456Z".
 * Dates without a zone are read as UTC.
 */
public class SpotterDateUtil {

    /**
     * Groups: 1 date, 2 time, 3 fraction digits, 4 zone.
     */
    private static final Pattern DATE = Pattern.compile(
            "(\\d{4}-\\d{2}-\\d{2})[ T](\\d{2}:\\d{2}:\\d{2})(?:\\.(\\d+))?(Z|[+-]\\d{2}:?\\d{2})?");

    /**
     * Returns null for null or text it cannot read.
     */
    public Date convertSpotterDateToDate(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = DATE.matcher(text.trim());
        if (!m.matches()) {
            return null;
        }
        String zone = m.group(4);
        // No zone and "Z" are both read as UTC.
        if (zone == null || zone.equals("Z")) {
            zone = "+0000";
        }
        // A new format on each call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
        // Strict, so "2015-02-30" is rejected instead of rolling over into March.
        format.setLenient(false);
        try {
            // The colon is removed so that "+05:30" becomes "+0530", the form Z reads.
            Date date = format.parse(m.group(1) + " " + m.group(2) + zone.replace(":", ""));
            String fraction = m.group(3);
            if (fraction != null) {
                // Only the milliseconds of the fraction are kept: ".123456" adds 123 ms.
                String millis = (fraction + "00").substring(0, 3);
                // Short fractions are padded: ".5" adds 500 ms.
                date.setTime(date.getTime() + Integer.parseInt(millis));
            }
            return date;
        } catch (ParseException e) {
            return null;
        }
    }
}
