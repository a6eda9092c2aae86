/*
 * Holds one buoy as parsed from the JSON feed: its pk and model, map position, zone id, alert
 * expiry time and time of last good data.
 */
package com.lorbetor.whalealert.buoy.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class Bouy {
    public String pk;
    public String model;
    public LatLng location;
    public Date alertExpires;
    public int zoneId;
    public Date lastGoodData;
}
