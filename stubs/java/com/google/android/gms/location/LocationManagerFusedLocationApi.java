// Stand-in for Google Play services fused location: hands on to Android's own LocationManager
// (which Robolectric lets a test or run set). As with the real API, a client that is not connected
// gets an IllegalStateException, and its location updates end when it disconnects.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

class LocationManagerFusedLocationApi implements FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER};

    /** Each app listener with the Android listener that forwards to it. */
    private final Map<LocationListener, android.location.LocationListener> forwarders =
            new HashMap<>();

    private static LocationManager locationManager(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return (LocationManager) client.getContext().getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known location of the gps, network and fused providers, or null. */
    @Override
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        try {
            for (String provider : PROVIDERS) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }

    /** Asks the GPS provider for updates at the request's interval, delivered on the main looper. */
    @Override
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       LocationListener listener) {
        LocationManager manager = locationManager(client);
        android.location.LocationListener forwarder = listener::onLocationChanged;
        // A second request for the same listener leaves the first registered, so both deliver
        // until disconnect; the real API replaces the earlier request.
        forwarders.put(listener, forwarder);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.getInterval(), 0f, forwarder, Looper.getMainLooper());
        client.addDisconnectTask(() -> {
            forwarders.remove(listener, forwarder);
            manager.removeUpdates(forwarder);
        });
    }

    @Override
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationManager manager = locationManager(client);
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            manager.removeUpdates(forwarder);
        }
    }
}
