/*
 * Holds event name strings as public constants, each constant's value equal to its own field name,
 * so the same names can be used wherever events are recorded. There is no logic; the class only
 * supplies shared compile-time values.
 */
package com.lorbetor.whalealert.analytics;

public class CioEvents {

    public static final String cio_tap_weblink_NatGeoWild="cio_tap_weblink_NatGeoWild";
    public static final String cio_tap_weblink_AWSC="cio_tap_weblink_AWSC";
    public static final String cio_tap_weblink_Everglades="cio_tap_weblink_Everglades";
    /**
     * The three sighting names mark a report's start, cancel and send.
     */
    public static final String cio_sighting_begin="cio_sighting_begin";
    public static final String cio_sighting_cancel="cio_sighting_cancel";
    public static final String cio_sighting_send="cio_sighting_send";
    public static final String cio_shark_guidelines_show="cio_shark_guidelines_show";
    public static final String cio_pushed_alert_received="cio_pushed_alert_received";
    public static final String cio_pushed_alert_found="cio_pushed_alert_found";
    public static final String cio_pushed_alert_missing="cio_pushed_alert_missing";
    public static final String cio_pushed_alert_show="cio_pushed_alert_show";
}
