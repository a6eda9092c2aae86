// Stand-in for the Google Maps Android API: a circle on the map.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * Made by GoogleMap.addCircle from a copy of the options' values at that time.
 */
public final class Circle {
    private final Consumer<Circle> onRemove;
    private final LatLng center;
    private final double radius;
    private final int fillColor;
    private final int strokeColor;
    private final float zIndex;
    private boolean visible = true;

    public Circle(CircleOptions options, Consumer<Circle> onRemove) {
        this.onRemove = onRemove;
        center = options.getCenter();
        radius = options.getRadius();
        fillColor = options.getFillColor();
        strokeColor = options.getStrokeColor();
        zIndex = options.getZIndex();
    }

    /** A removed circle is no longer visible. */
    public void remove() {
        visible = false;
        onRemove.accept(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getZIndex() {
        return zIndex;
    }
}
