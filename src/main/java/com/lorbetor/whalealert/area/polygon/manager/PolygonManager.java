/*
 * Keeps named groups of polygon options, draws on the shared Google map only those whose bounds
 * overlap the camera's view, and removes those that leave it. Each camera change stores the
 * visible bounds and restarts a background task that sorts options into visible and hidden lists,
 * and sorts groups flagged loadUnloadAsGroup into groups to load or unload whole. Back on the main
 * thread these lists go to setVisibleGroups and setVisiblePolygons, whose shared
 * renderVisiblePolygons call adds or removes map polygons and then clears the pending lists. The
 * group maps are shared with that task and guarded by locking on the single instance.
 */
package com.lorbetor.whalealert.area.polygon.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lorbetor.whalealert.area.group.GroupAttributes;
import com.lorbetor.whalealert.area.polygon.marker.PolygonClickListener;
import com.lorbetor.whalealert.area.shapes.EncPolygonOption;
import com.lorbetor.whalealert.core.lifecycle.LifeCycle;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.map.ICameraChanged;
import com.lorbetor.whalealert.core.map.IGoogleMapReady;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PolygonManager extends LifeCycle implements ICameraChanged, IGoogleMapReady {

    private static PolygonManager mInstance = null;
    GoogleMap mMap;
    /**
     * Pending lists from the latest background pass; renderVisiblePolygons applies and then nulls
     * them, so each list is acted on once.
     */
    private List<EncPolygonOption> visiblePolygons=null,notVisiblePolygons=null;
    private List<String> visibleGroups=null,notVisibleGroups=null;
    /**
     * The visible list from the last applied pass, kept so getVisiblePolygonsAt can test clicks
     * against what was shown.
     */
    private List<EncPolygonOption> currentVisiblePolygons=null;
    /**
     * Only the newest task is kept, so a camera change can cancel a pass still in flight.
     */
    private GetVisiblePolygons backgroundTask=null;
    HashMap<String,ArrayList<EncPolygonOption>> groupsOptions = new HashMap<String,ArrayList<EncPolygonOption>>();
    HashMap<String,GroupAttributes> groupsAttributes = new HashMap<String,GroupAttributes>();
    public Activity activity;
    /**
     * Null until the first camera change; addPolygon draws nothing while it is null, since
     * intersects treats null as no overlap.
     */
    LatLngBounds visibleRegion = null;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    private PolygonManager() {}

    static public synchronized PolygonManager getInstance() {
        if(mInstance == null){
          mInstance =  new PolygonManager();
          // Registered once, when the instance is first made, for both map-ready and camera
          // callbacks.
          GoogleMapLifeCycle.getInstance().addMapReadyCallback(mInstance);
            GoogleMapLifeCycle.getInstance().addCameraChangedCallback(mInstance);
        }
        return mInstance;
    }

    /**
     * A new map holds none of the earlier Polygon objects, so each option's link and each group's
     * rendered flags are dropped before the pending lists are redrawn.
     */
    public boolean googleMapReady(GoogleMap googlemap) {
        mMap = googlemap;
        mMap.setOnMapClickListener(new PolygonClickListener());
        // a new map has none of our polygons, so mark them all unrendered
        synchronized(this) {
            for(String name:groupsOptions.keySet()) {
                GroupAttributes ga = getGroupAttributes(name);
                ga.hasBeenPartialyRendered = false;
                ga.hasBeenCompletelyRendered = false;
                ArrayList<EncPolygonOption> polygonOptions = groupsOptions.get(name);
                if (polygonOptions != null) {
                    for (EncPolygonOption p : polygonOptions) {
                        p.hasBeenRendered = false;
                        p.setPolygon(null);
                    }
                }
            }
        }
        // Draws any pending lists on the new map; if none are pending, nothing shows until the
        // next camera change starts a new pass.
        renderVisiblePolygons();
        return true;
    }

    public List<EncPolygonOption> getVisablePolygons(){
        return visiblePolygons;
    }

    public void setVisiblePolygons(List<EncPolygonOption> visiblePolygons,List<EncPolygonOption> notvisiblePolygons) {
        this.visiblePolygons = visiblePolygons;
        this.notVisiblePolygons = notvisiblePolygons;
        renderVisiblePolygons();
    }

    public void setVisibleGroups(List<String> visibleGroups, List<String> notVisibleGroups) {
        this.visibleGroups = visibleGroups;
        this.notVisibleGroups = notVisibleGroups;
        renderVisiblePolygons();
    }

    public void startGroupLoad(String groupName){
        // remove the group's polygons from the map before reloading it
        removeAllGroupFromMap(groupName);
        synchronized(this) {
            if(groupsOptions.get(groupName) != null)groupsOptions.get(groupName).clear();
            GroupAttributes ga = getGroupAttributes(groupName);
            // Resets the group's bounds and marks loading started, so the next added polygon
            // starts a new bounding box.
            ga.startLoad();
            groupsAttributes.put(groupName, ga);
        }
    }

    public void stopGroupLoad(String groupName){
        GroupAttributes ga = getGroupAttributes(groupName);
        ga.stopLoad();
    }

    public GroupAttributes getGroupAttributes(String groupName){
        GroupAttributes ga = groupsAttributes.get(groupName);
        // A missing group gets a fresh object that is not stored; callers that change it must put
        // it back into groupsAttributes, as the setters below do, or the change is lost.
        if(ga == null)return new GroupAttributes(groupName);
        return ga;
    }

    ArrayList<EncPolygonOption> getGroupOptions(String groupName){
        // Unlike getGroupAttributes, this creates and stores an empty list for a new group, so
        // later adds land in the map.
        ArrayList<EncPolygonOption> groupOptions = groupsOptions.get(groupName);
        if(groupOptions == null){
            groupOptions = new ArrayList<EncPolygonOption>();
            groupsOptions.put(groupName,groupOptions);
        }
        return groupOptions;
    }

    public void setGroupRenderOnMap(String groupName,boolean render){
        synchronized (this) {
            GroupAttributes ga = getGroupAttributes(groupName);
            ga.renderOnMap = render;
            groupsAttributes.put(groupName, ga);
        }
    }

    public void setGrouploadUnloadAsGroup(String groupName,boolean unloadAsGroup){
        synchronized (this) {
            GroupAttributes ga = getGroupAttributes(groupName);
            ga.loadUnloadAsGroup = unloadAsGroup;
            groupsAttributes.put(groupName, ga);
        }
    }

    public EncPolygonOption findPolygonOptionByName(String groupName,String name){
        synchronized(this) {
            ArrayList<EncPolygonOption> polygonOptions = groupsOptions.get(groupName);
            if (polygonOptions == null) return null;
            for (EncPolygonOption p : polygonOptions) {
                String optionName = p.getProperty("name");
                // Options without a name property are skipped; the first match in insertion order
                // wins.
                if (optionName != null && optionName.equals(name)) return p;
            }
        }
        return null;
    }


    private void addPolygonToMap(EncPolygonOption p){
        Polygon polygon = mMap.addPolygon(p.getPolygonOption());
        // The option is marked rendered only when the map returns a Polygon, so a null result
        // leaves it to be tried on a later pass.
        if(polygon != null) {
            p.setPolygon(polygon);
            p.hasBeenRendered = true;
        }
    }

    private void removePolygonFromMap(EncPolygonOption p){
        Polygon polygon = p.getPolygon();
        if(polygon != null) {
            polygon.remove();
            p.hasBeenRendered = false;
        }
        p.setPolygon(null);
    }

    public void renderVisiblePolygons(){
        if(visibleGroups != null){
            for(String name:visibleGroups){
                addAllGroupToMap(name);
                synchronized(this) {
                    GroupAttributes ga = getGroupAttributes(name);
                    ga.hasBeenPartialyRendered = true;
                    // A group counts as completely rendered only once loading has started (state
                    // 1); before that it is only partly rendered, so the background task keeps
                    // listing it to load.
                    if(ga.state != 0)ga.hasBeenCompletelyRendered = true;
                    groupsAttributes.put(name,ga);
                }
            }
        }
        if(notVisibleGroups != null){
            for(String name:notVisibleGroups){
                removeAllGroupFromMap(name);
                synchronized(this) {
                    GroupAttributes ga = getGroupAttributes(name);
                    ga.hasBeenPartialyRendered = false;
                    ga.hasBeenCompletelyRendered = false;
                    groupsAttributes.put(name,ga);
                }
            }
        }
        if(visiblePolygons != null){
            for(EncPolygonOption p:visiblePolygons){
                // Options with render false are left alone in both directions; hasBeenRendered
                // keeps an option from being drawn twice.
                if(p.render && !p.hasBeenRendered)addPolygonToMap(p);
            }
        }
        if(notVisiblePolygons != null){
            for(EncPolygonOption p:notVisiblePolygons){
                if(p.render && p.hasBeenRendered)removePolygonFromMap(p);
            }
        }

        visibleGroups = null;
        notVisibleGroups = null;
        // Saved before the pending lists are cleared, so click lookups use the last applied
        // visible list.
        currentVisiblePolygons = visiblePolygons;
        visiblePolygons = null;
        notVisiblePolygons = null;
    }

    public void addPolygon(String groupName,EncPolygonOption p) {
        synchronized(this){
            p.group = groupName;
            p.hasBeenRendered = false;
            // The option is drawn at once only if it overlaps the last known view; otherwise the
            // next background pass decides.
            if (p.render && intersects(visibleRegion, p.getBounds()))addPolygonToMap(p);
            synchronized(this){
                ArrayList<EncPolygonOption> groupOptions = getGroupOptions(groupName);
                GroupAttributes ga = getGroupAttributes(groupName);
                // Each added option widens the group's bounding box, which the background task
                // tests for load/unload groups.
                ga.buildBoundingRect(p.getPolygonOption());
                groupsAttributes.put(groupName,ga);
                groupOptions.add(p);
            }
        }
    }

    public void addPolygon(String groupName,List<EncPolygonOption> list) {
        for(EncPolygonOption option:list) {
            addPolygon(groupName,option);
        }
    }

    public void removeAllGroupFromMap(String groupName){
        synchronized(this) {
            ArrayList<EncPolygonOption> polygons = groupsOptions.get(groupName);
            if (polygons != null) {
                for (EncPolygonOption option : polygons) {
                    removePolygonFromMap(option);
                }
            }
        }
    }

    public void addAllGroupToMap(String groupName){
        synchronized(this) {
            ArrayList<EncPolygonOption> polygons = groupsOptions.get(groupName);
            if (polygons != null) {
                for (EncPolygonOption option : polygons) {
                    // hasBeenRendered keeps options already on the map from being drawn again.
                    if(!option.hasBeenRendered)addPolygonToMap(option);
                }
            }
        }
    }

    synchronized public void removeAllGroup(String groupName){
        removeAllGroupFromMap(groupName);
        // The group's attributes stay in groupsAttributes; only its options and drawn polygons go.
        groupsOptions.remove(groupName);
    }

    public List<EncPolygonOption> getVisiblePolygonsAt(LatLng pos){
        List<EncPolygonOption> list = new ArrayList<EncPolygonOption>();
        synchronized(this) {
            // Only options from the last applied visible list are tested, so options in
            // load/unload groups or in groups with renderOnMap false are never returned.
            if(currentVisiblePolygons != null)for (EncPolygonOption option : currentVisiblePolygons) {
                PolygonOptions polygonOptions = option.getPolygonOption();
                List<LatLng> points = polygonOptions.getPoints();
                if(doesContain(pos,points)) list.add(option);
            }
        }
        return list;
    }

    // ray-casting point-in-polygon test, handling edges that cross the antimeridian
    public boolean doesContain(LatLng point, List<LatLng> poly) {
        if (point == null) return false;
        int counter = 0, i;
        LatLng p1, p2;
        int pointCount = poly.size();
        // The previous vertex starts as the last one, closing the ring; an empty point list makes
        // get throw.
        p1 = poly.get(pointCount - 1);
        double pLng =  point.longitude;
        for (i = 0; i < pointCount; i++) {
            p2 = poly.get(i);
            double Lng1 =  p1.longitude;
            double Lng2 =  p2.longitude;
            double delta = Lng2 - Lng1;
            double PI = 180.0;
            // Edges spanning more than 180 degrees are moved to the point's side of the
            // antimeridian: for -175 to 175 with the point at -178, 175 becomes -185 and delta
            // becomes -10 instead of 350.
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
            // The half-open test counts a vertex lying exactly on the point's meridian for only
            // one of its two edges.
            if (((Lng1 <= pLng) && (Lng2 > pLng)) || ((Lng1 > pLng) && (Lng2 <= pLng))) {
                double Slope = (Lat2 - Lat1) / delta;
                double Intercept = Lat1 + (pLng - Lng1) * Slope;
                // Each edge crossing north of the point flips the bit, and an odd number of
                // crossings means inside. Example: for a square from 0 to 10 in both axes and the
                // point (5,5), only the edge at latitude 10 crosses above it, so the point is
                // inside.
                if (Intercept > pLat) counter = counter ^ 1;
            }
            p1 = p2;
        }
        return !(counter == 0);
    }

    /**
     * Returns true when a corner of either box lies inside the other, or, for boxes crossing in a
     * plus shape, the point on one's south edge at the other's west edge lies in both. Either box
     * being null counts as no overlap.
     */
    public static boolean intersects(LatLngBounds RecA, LatLngBounds RecB) {
        if(RecA == null ||RecB == null)return false;
        // check corners of each rectangle inside the other
        if( RecA.contains(RecB.northeast)) {return true;}
        if( RecA.contains(RecB.southwest)) {return true;}
        if( RecB.contains(RecA.northeast)) {return true;}
        if( RecB.contains(RecA.southwest)) {return true;}
        if( RecA.contains(new LatLng(RecB.northeast.latitude,RecB.southwest.longitude))) {return true;}
        if( RecA.contains(new LatLng(RecB.southwest.latitude,RecB.northeast.longitude))) {return true;}
        if( RecB.contains(new LatLng(RecA.northeast.latitude,RecA.southwest.longitude))) {return true;}
        if( RecB.contains(new LatLng(RecA.southwest.latitude,RecA.northeast.longitude))) {return true;}
        // For A from (0,0) to (10,10) and B from (-5,3) to (15,6), as latitude then longitude, no
        // corner of either lies in the other, but the point (0,3) lies in both, so they overlap.
        LatLng cross = new LatLng(RecA.southwest.latitude,RecB.southwest.longitude);
        if( RecA.contains(cross) && RecB.contains(cross)) {return true;}
        cross = new LatLng(RecB.southwest.latitude,RecA.southwest.longitude);
        if( RecA.contains(cross) && RecB.contains(cross)) {return true;}
        return false;
    }

    /**
     * Runs the visibility sort off the main thread and hands the results back in onPostExecute,
     * where map calls are allowed.
     */
    private class GetVisiblePolygons extends AsyncTask<Void, Void, Void>{
        LatLngBounds visableRegion;
        PolygonManager polyMan;
        boolean visibleReturn = false;
        boolean visibleGroupReturn = false;
        ArrayList<EncPolygonOption> newVisible = new ArrayList<EncPolygonOption>();
        ArrayList<EncPolygonOption> newNotVisible = new ArrayList<EncPolygonOption>();
        ArrayList<String> newVisibleGroups = new ArrayList<String>();
        ArrayList<String> newNotVisibleGroups = new ArrayList<String>();

        GetVisiblePolygons(PolygonManager polyMan,LatLngBounds visableRegion){
            this.polyMan = polyMan;
            this.visableRegion = visableRegion;
        }

        boolean getGroupsLoadAndUnload(LatLngBounds visibleRegion){
            newVisibleGroups = new ArrayList<String>();
            newNotVisibleGroups = new ArrayList<String>();

            // The lock on the manager keeps the group maps from changing during the scan;
            // main-thread calls that lock it wait until the scan ends.
            synchronized (polyMan) {
                for(String key:groupsOptions.keySet()){
                    GroupAttributes ga = getGroupAttributes(key);
                    // only manage loading and unloading load/unload groups
                    if(ga.loadUnloadAsGroup) {
                        boolean inView = intersects(visibleRegion, ga.bounds);
                        // A group in view is listed to load until it is completely rendered; one
                        // out of view is listed to unload if any part was drawn.
                        if (inView && !ga.hasBeenCompletelyRendered) newVisibleGroups.add(key);
                        if (!inView && ga.hasBeenPartialyRendered) newNotVisibleGroups.add(key);
                    }
                }
            }
            return true;
        }

        public boolean getVisablePolygons(LatLngBounds visibleRegion){
            newVisible = new ArrayList<EncPolygonOption>();
            newNotVisible = new ArrayList<EncPolygonOption>();
            synchronized(polyMan) {
                for (String key : groupsOptions.keySet()) {
                    // A cancelled task returns false and stops early; AsyncTask then calls
                    // onCancelled instead of onPostExecute, so its partial lists are never
                    // applied.
                    if(isCancelled())  return false;
                    GroupAttributes ga = getGroupAttributes(key);
                    // if group shouldn't render, go to next group
                    if(!ga.renderOnMap)continue;
                    // if group is a load and unload group, skip this bit
                    if(ga.loadUnloadAsGroup)continue;
                    List<EncPolygonOption> options = groupsOptions.get(key);
                    // Every option lands in exactly one of the two lists.
                    for (EncPolygonOption option : options) {
                        LatLngBounds bounds = option.getBounds();
                        if (intersects(visibleRegion, bounds)) newVisible.add(option);
                        else newNotVisible.add(option);
                    }
                }
            }
            return true;
        }

        @Override public void onPostExecute(Void result){
            // Groups go first and polygons second: each setter runs renderVisiblePolygons, which
            // nulls the pending lists, and the second call is what leaves currentVisiblePolygons
            // set to the new visible list.
            if(visibleGroupReturn) polyMan.setVisibleGroups(newVisibleGroups,newNotVisibleGroups);
            if(visibleReturn) polyMan.setVisiblePolygons(newVisible,newNotVisible);
            newVisible = null;
            newNotVisible = null;
        }
        @Override protected Void doInBackground(Void... params) {
            visibleGroupReturn = getGroupsLoadAndUnload(visableRegion);
            visibleReturn = getVisablePolygons(visableRegion);
            return null;
        }
    }

    public void refreshVisablePolygons(){
        // cancel(true) may interrupt the old task; the new one reads the region stored by the
        // latest camera change.
        if(backgroundTask != null)backgroundTask.cancel(true);
        backgroundTask = new GetVisiblePolygons(this,visibleRegion);
        backgroundTask.execute();
    }

    public void onCameraChange(CameraPosition position) {
        // mMap must already be set by the map-ready callback.
        VisibleRegion r = mMap.getProjection().getVisibleRegion();
        visibleRegion = r.latLngBounds;
        refreshVisablePolygons();
    }

}
