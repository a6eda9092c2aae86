// Stand-in for Google Play services fused location: how often updates are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 3600000;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Android's LocationManager takes only the interval, so this is not kept. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Updates come from the GPS provider whatever the priority, so it is not kept. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
