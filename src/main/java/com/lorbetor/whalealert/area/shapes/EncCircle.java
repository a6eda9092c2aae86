/*
 * Pairs a drawn Google Maps Circle with a string property map. The constructor keeps the given map
 * itself rather than a copy, and getProperty reads from that map.
 */
package com.lorbetor.whalealert.area.shapes;

import com.google.android.gms.maps.model.Circle;

import java.util.Map;

public class EncCircle extends EncShape {
    private Circle circle;

    public EncCircle(Circle circle, Map<String, String> propertys) {
        this.circle = circle;
        this.prop = propertys;
    }

    @Override
    public String getProperty(String key) {
        return prop.get(key);
    }

    public Circle getCircle() {
        return circle;
    }
}
