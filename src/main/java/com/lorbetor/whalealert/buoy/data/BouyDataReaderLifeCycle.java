/*
 * Ties the buoy feed to an activity's creation: onCreate queues a data fetch and prepares the
 * marker processor, and each done callback from the reader runs a BuoyProcessJsonData pass that
 * turns the stored buoys into map shapes. One shared instance is reached through getInstance.
 */
package com.lorbetor.whalealert.buoy.data;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lorbetor.whalealert.buoy.marker.BuoyProcessJsonData;
import com.lorbetor.whalealert.core.data.IDataReaderDone;
import com.lorbetor.whalealert.core.lifecycle.LifeCycle;

public class BouyDataReaderLifeCycle extends LifeCycle implements IDataReaderDone {

    private static BouyDataReaderLifeCycle mInstance = null;
    /**
     * Marker group name given to every processor this instance creates.
     */
    private String mGroup = "bouys";
    private BouyDataReader reader = null;
    private BuoyProcessJsonData process;
    private Activity activity;

    private BouyDataReaderLifeCycle() {
        reader = new BouyDataReader();
    }

    public synchronized static BouyDataReaderLifeCycle getInstance() {
        if (null == mInstance) {
            mInstance = new BouyDataReaderLifeCycle();
        }
        return mInstance;
    }

    /**
     * The fetch is only queued here and its response is delivered later on the main thread, so the
     * processor and its zoom images exist before dataReaderDone can run.
     */
    private void start(Activity activity) {
        this.activity = activity;
        reader.setDoneCallBack(this);
        reader.getData(activity.getApplicationContext());
        process = new BuoyProcessJsonData(activity, mGroup);
        process.setUpBuoyMarkerMan();
    }

    @Override
    public void dataReaderDone() {
        // An AsyncTask can run only once, so a later done callback runs a new process object.
        if (process.getStatus() != AsyncTask.Status.PENDING) {
            process = new BuoyProcessJsonData(activity, mGroup);
        }
        process.execute();
    }

    @Override
    public void onCreate(Activity activity, Bundle b) {
        start(activity);
    }


}
