// Stand-in for the Google Maps Android API: the map's on-screen controls.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    /** For tests and the run command. */
    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
