// Stand-in for the Google Maps Android API: a polygon on the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Made by GoogleMap.addPolygon from a copy of the options' values at that time.
 */
public final class Polygon {
    private final Consumer<Polygon> onRemove;
    private final List<LatLng> points;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;
    private final float zIndex;

    public Polygon(PolygonOptions options, Consumer<Polygon> onRemove) {
        this.onRemove = onRemove;
        points = new ArrayList<>(options.getPoints());
        fillColor = options.getFillColor();
        strokeColor = options.getStrokeColor();
        strokeWidth = options.getStrokeWidth();
        zIndex = options.getZIndex();
    }

    public void remove() {
        onRemove.accept(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getZIndex() {
        return zIndex;
    }
}
