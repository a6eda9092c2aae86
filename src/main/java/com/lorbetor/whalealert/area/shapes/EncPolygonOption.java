/*
 * Wraps the PolygonOptions for one map polygon together with a property map, the bounding box of
 * its points, and the Polygon once one is set. The constructor copies the given properties into
 * its own map and computes the bounds at once, so the options must already hold their points when
 * it runs.
 */
package com.lorbetor.whalealert.area.shapes;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.Map;

public class EncPolygonOption extends EncShape {
    private PolygonOptions polygonOptions; //TODO: should I move this up to the base class
    private LatLngBounds bounds = null;
    private Polygon polygon = null;
    public String group;
    public boolean hasBeenRendered = false;
    public boolean render = false;


    public EncPolygonOption(PolygonOptions polygonOptions, Map<String, String> propertys) {
        this.polygonOptions = polygonOptions;
        this.prop.putAll(propertys);
        buildBoundingRect();
    }

    public void setPolygon(Polygon p) {
        polygon = p;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void setBounds(LatLngBounds b) { bounds = b; }
    
    /**
     * Builds the smallest LatLngBounds that contains every point. LatLngBounds.Builder.build
     * throws IllegalStateException when no point was included, and the method always returns true.
     */
    public boolean buildBoundingRect() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : polygonOptions.getPoints()) {
            builder.include(latLng);
        }
        bounds = builder.build();
        return true;
    }

    public PolygonOptions getPolygonOption() {
        return polygonOptions;
    }
}
