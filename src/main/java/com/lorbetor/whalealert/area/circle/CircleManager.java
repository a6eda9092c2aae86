/*
 * Keeps each circle it draws on the shared Google map together with its properties, lets callers
 * clear them all or by group, and offers a point-in-polygon test. The single instance registers
 * for the map-ready callback on first use, and that callback stores the map that addCircle draws
 * on, so addCircle needs the map to be ready first. The circles list is the only record of what is
 * drawn, and removal goes through it.
 */
package com.lorbetor.whalealert.area.circle;

import android.app.Activity;
import android.os.Bundle;

import com.lorbetor.whalealert.area.shapes.EncCircle;
import com.lorbetor.whalealert.area.shapes.EncCircleOption;
import com.lorbetor.whalealert.core.lifecycle.LifeCycle;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.map.IGoogleMapReady;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleManager extends LifeCycle implements IGoogleMapReady {


    private static CircleManager mInstance = null;
    ArrayList<EncCircle> circles = new ArrayList<EncCircle>();
    GoogleMap mMap;
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    private CircleManager() {}

    static public synchronized CircleManager getInstance() {
        if(mInstance == null){
            mInstance =  new CircleManager();
            // Registering only when the instance is first made keeps the callback from being added
            // twice.
            GoogleMapLifeCycle.getInstance().addMapReadyCallback(mInstance);
        }
        return mInstance;
    }

    public boolean googleMapReady(GoogleMap googlemap) {
        mMap = googlemap;
        return true;
    }

    public void addCircle(EncCircleOption o) {
        Circle c = mMap.addCircle(o.getCircleOptions());
        EncCircle encCircle = new EncCircle(c,o.getPropertys());
        circles.add(encCircle);
    }

    public void addCircle(List<EncCircleOption> list) {
        for(EncCircleOption cOp:list){
            addCircle(cOp);
        }
    }

    public void removeAll(){
        for(EncCircle encCircle:circles){
            Circle circle = encCircle.getCircle();
            circle.remove();
        }
        circles.clear();
    }

    /**
     * Takes off the map only the circles whose "group" property is the given group, so one feed
     * can replace its own circles and leave the others'.
     */
    public void removeAllGroup(String group){
        // An explicit iterator is needed because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException; group must not be null.
        Iterator<EncCircle> it = circles.iterator();
        while (it.hasNext()) {
            EncCircle encCircle = it.next();
            if (group.equals(encCircle.getProperty("group"))) {
                encCircle.getCircle().remove();
                it.remove();
            }
        }
    }

    public List<EncCircle> getVisibleCirclesAt(LatLng pos){
        List<EncCircle> list = new ArrayList<EncCircle>();
        for(EncCircle encCircle:circles){
            Circle circle = encCircle.getCircle();
            if(circle.isVisible())list.add(encCircle);
        }
        return list;
    }

    // ray-casting point-in-polygon test, handling edges that cross the antimeridian
    public boolean doesContain(LatLng point, List<LatLng> poly) {
        if (point == null) return false;
        int counter = 0, i;
        LatLng p1, p2;
        int pointCount = poly.size();
        // Starting with the last vertex closes the polygon, so the first edge runs from the last
        // point to the first; poly must hold at least one point or get throws.
        p1 = poly.get(pointCount - 1);
        double pLng =  point.longitude;
        for (i = 0; i < pointCount; i++) {
            p2 = poly.get(i);
            double Lng1 =  p1.longitude;
            double Lng2 =  p2.longitude;
            double delta = Lng2 - Lng1;
            double PI = 180.0;
            // An edge spanning over 180 degrees of longitude is taken to cross the antimeridian,
            // and both ends are shifted to the point's side: for 170 to -170 with the point at
            // 175, -170 becomes 190, giving delta 20 instead of -340.
            if (Math.abs(delta) > PI) {
                if (pLng > 0) {
                    while (Lng1 < 0) Lng1 += 2*PI;
                    while (Lng2 < 0) Lng2 += 2*PI;
                } else {
                    while (Lng1 > 0) Lng1 -= 2*PI;
                    while (Lng2 > 0) Lng2 -= 2*PI;
                }
                delta = Lng2 - Lng1;
            }
            double pLat =  point.latitude;
            double Lat1 =  p1.latitude;
            double Lat2 =  p2.latitude;
            if (((Lng1 <= pLng) && (Lng2 > pLng)) || ((Lng1 > pLng) && (Lng2 <= pLng))) {
                double Slope = (Lat2 - Lat1) / delta;
                double Intercept = Lat1 + (pLng - Lng1) * Slope;
                // The test counts edges crossed by a ray running north from the point; each
                // crossing flips the bit, so an odd count means inside.
                if (Intercept > pLat) counter = counter ^ 1;
            }
            p1 = p2;
        }
        return !(counter == 0);
    }
}
