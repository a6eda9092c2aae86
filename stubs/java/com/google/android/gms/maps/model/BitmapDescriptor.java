// Stand-in for the Google Maps Android API: a marker icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The icon's image, or null for a default marker; for tests and the run command. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
