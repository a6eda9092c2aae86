package com.lorbetor.whalealert.reported.manager;

import com.lorbetor.whalealert.core.lifecycle.LifeCycle;

/**
 * Lifecycle singleton that gives the reported sightings their context: the application context for
 * icons and info windows, and the activity that shows the map for dialogs.
 */
public class ReportedManager extends LifeCycle {

    /**
     * AppTest clears this field by reflection under the name mInstance before each test.
     */
    private static ReportedManager mInstance = null;

    private ReportedManager() {
    }

    /**
     * The instance is made on the first call. The method is synchronized so that two threads
     * cannot make two instances.
     */
    public static synchronized ReportedManager getInstance() {
        if (mInstance == null) {
            mInstance = new ReportedManager();
        }
        return mInstance;
    }
}
