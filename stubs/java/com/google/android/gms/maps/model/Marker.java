// Stand-in for the Google Maps Android API: a marker on the map.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * Made by GoogleMap.addMarker, which passes what remove() and showInfoWindow() do on the map.
 */
public final class Marker {
    private final String id;
    private final Consumer<Marker> onRemove;
    private final Consumer<Marker> onShowInfoWindow;
    /**
     * These values are copied once from the options and have no setters here, unlike the real
     * Marker, which has setPosition, setTitle, setSnippet and setAlpha.
     */
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final float alpha;
    private boolean visible;
    private boolean infoWindowShown = false;

    public Marker(String id, MarkerOptions options, Consumer<Marker> onRemove,
                  Consumer<Marker> onShowInfoWindow) {
        this.id = id;
        this.onRemove = onRemove;
        this.onShowInfoWindow = onShowInfoWindow;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        alpha = options.getAlpha();
        visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        infoWindowShown = false;
        onRemove.accept(this);
    }

    public void showInfoWindow() {
        onShowInfoWindow.accept(this);
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
