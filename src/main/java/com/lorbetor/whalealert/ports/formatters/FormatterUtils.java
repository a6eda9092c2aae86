package com.lorbetor.whalealert.ports.formatters;

/**
 * Shared text and the operative check of the row formatters.
 */
public class FormatterUtils {

    /**
     * Shown instead of a reading; PortAdapter picks the inoperative layout by this text.
     */
    public static final String SENSOR_INOPERATIVE = "Sensor Inoperative";

    /**
     * The value the feed sends for a sensor that has no data.
     */
    public static final String NO_DATA = "-1000.0";

    /**
     * False for a missing value and for the feed's no-data value. An empty value is operative:
     * the "Last Reading" row carries one.
     */
    public static boolean checkSensorOperative(String value) {
        if (value == null) {
            return false;
        }
        // The value is trimmed, so "-1000.0" with padding is still no data. "-1000" or "-1000.00"
        // do not match and count as operative.
        return !value.trim().equals(NO_DATA);
    }
}
