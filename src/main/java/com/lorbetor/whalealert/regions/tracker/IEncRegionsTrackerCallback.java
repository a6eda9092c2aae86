package com.lorbetor.whalealert.regions.tracker;

/**
 * Implemented by listeners of EncRegionsTracker, which holds at most one at a time.
 */
public interface IEncRegionsTrackerCallback {

    //Function gets called whenever the currently most likely region
    //the user might be looking at changes
    void newRegionCallBack();
}
