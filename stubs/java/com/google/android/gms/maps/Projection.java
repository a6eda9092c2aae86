// Stand-in for the Google Maps Android API: what part of the world the map shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Worked out in Web Mercator from the camera and the map view's size in dp: at zoom z the world
 * is 256 * 2^z dp wide and as high.
 */
public final class Projection {
    private final VisibleRegion visibleRegion;

    /**
     * Tilt and bearing are ignored, so the region is always north-up and flat, unlike the real
     * map's.
     */
    Projection(CameraPosition camera, float widthDp, float heightDp) {
        double world = 256.0 * Math.pow(2.0, camera.zoom);
        LatLng center = camera.target;

        double west;
        double east;
        if (widthDp >= world) {
            west = -180.0;
            east = Math.nextDown(180.0);
        } else {
            double halfSpan = widthDp / 2.0 / world * 360.0;
            west = center.longitude - halfSpan;
            east = center.longitude + halfSpan;
        }

        double sinLat = Math.sin(Math.toRadians(center.latitude));
        double centerY = world * (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI));
        double top = Math.max(0.0, Math.min(world, centerY - heightDp / 2.0));
        double bottom = Math.max(0.0, Math.min(world, centerY + heightDp / 2.0));

        LatLng southwest = new LatLng(latitudeAt(bottom, world), west);
        LatLng northeast = new LatLng(latitudeAt(top, world), east);
        visibleRegion = new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    private static double latitudeAt(double y, double world) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
