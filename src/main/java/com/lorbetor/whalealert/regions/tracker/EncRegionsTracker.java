package com.lorbetor.whalealert.regions.tracker;

import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.map.ICameraChanged;
import com.lorbetor.whalealert.regions.data.EncRegion;
import com.lorbetor.whalealert.regions.data.EncRegionsDataStore;
import com.google.android.gms.maps.model.CameraPosition;

public class EncRegionsTracker implements ICameraChanged {

    private static EncRegionsTracker mInstance = null;

    //Class for storing which enc region we think should be displayed
    //this is most likely the nearest enc region.
    private EncRegion currentRegion = null;

    /**
     * Only one listener is kept; setting a new callback replaces the previous one.
     */
    private IEncRegionsTrackerCallback callback = null;

    private EncRegionsTracker()
    {

    }

    /**
     * The first call registers the tracker for camera changes, so region tracking starts only once
     * something asks for the instance.
     */
    public static synchronized  EncRegionsTracker getInstance()
    {
        if(mInstance == null) {
            mInstance = new EncRegionsTracker();

            //Add the object to the camera change notification
            //so that we get camera change notifications
            GoogleMapLifeCycle ml = GoogleMapLifeCycle.getInstance();
            ml.addCameraChangedCallback(mInstance);
        }

        return mInstance;
    }

    public EncRegion getCurrentRegion() {
        return currentRegion;
    }

    public void setCurrentRegion(EncRegion currentRegion) {
        this.currentRegion = currentRegion;
    }

    public IEncRegionsTrackerCallback getCallback() {
        return callback;
    }

    public void setCallback(IEncRegionsTrackerCallback callback) {
        this.callback = callback;
    }

    private void notifyNewRegion()
    {
        if(callback != null)
        {
            callback.newRegionCallBack();
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        EncRegionsDataStore eds = EncRegionsDataStore.getInstance();

        EncRegion newRegion = eds.getCurrentRegion(position.target);

        // No region for this position keeps the previous region rather than clearing it.
        if(newRegion == null)
        {
            return;
        }

        // The first region found always notifies, since there is nothing to compare against.
        if(currentRegion == null)
        {
            currentRegion = newRegion;
            notifyNewRegion();
            return;
        }
        else if(newRegion.getName().equals(currentRegion.getName()))
        {
            //We haven't switched regions so leave and don't do anything.
            return;
        }

        //We know that we have something new we should look at in this case.
        currentRegion = newRegion;
        notifyNewRegion();
    }
}
