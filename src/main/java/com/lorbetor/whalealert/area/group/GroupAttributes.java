/*
 * Records, per named group of polygons, its load state, render flags and a bounding box that grows
 * as the group's polygons are added. startLoad resets the box so the next buildBoundingRect starts
 * a fresh builder, and stopLoad drops the builder so later polygons no longer widen the box.
 */
package com.lorbetor.whalealert.area.group;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.List;

public class GroupAttributes {

    public int state = 0; //0 for not started to download, 1 for started downloading
    String name;
    public LatLngBounds bounds = null;
    private LatLngBounds.Builder builder;
    public boolean renderOnMap = true;
    public boolean hasBeenCompletelyRendered = false;
    public boolean hasBeenPartialyRendered = false;
    public boolean loadUnloadAsGroup = false;

    public GroupAttributes(String name){
        super();
        this.name = name;
        state = 0;
    }

    public void startLoad(){
        bounds = null;
        state = 1;
    }

    public void stopLoad(){
        builder = null;
    }

    public void createBoundingRect(PolygonOptions opt) {
        builder = new LatLngBounds.Builder();
        // create the border
        List<LatLng> points = opt.getPoints();
        for (LatLng point : points) {
            builder.include(point);
        }
        // LatLngBounds.Builder.build throws when nothing was included, so an option with no points
        // fails here.
        bounds = builder.build();
    }

    public boolean buildBoundingRect(PolygonOptions opt){
        if(bounds == null)createBoundingRect(opt);
        else {
            List<LatLng> points = opt.getPoints();
            // After stopLoad the builder is null and the box stays as it was.
            if (builder != null) {
                for (LatLng point : points) {
                    builder.include(point);
                }
                bounds = builder.build();
            }
        }
        return true;
    }
}
