/*
 * Singleton lifecycle hook that, on activity creation and resume, points the "reported" file
 * loader at url and starts it with a fresh SightingDataReader, then forwards the reader's
 * completion to cb. onCreate registers a FileLoadManager for the group if none exists yet and then
 * calls start. url and cb must be set before onCreate for the loader and listener to receive them.
 * mActivity remembers the activity for onResume and is cleared on destroy, or by start when the
 * activity is not usable.
 */
package com.lorbetor.whalealert.reported.data;

import android.app.Activity;
import android.os.Bundle;

import com.lorbetor.whalealert.core.data.IDataReaderDone;
import com.lorbetor.whalealert.core.fileload.FileLoadManager;
import com.lorbetor.whalealert.core.fileload.LoadGroupsManager;
import com.lorbetor.whalealert.core.lifecycle.LifeCycle;
import com.lorbetor.whalealert.core.lifecycle.LifeCycleManager;

public class SightingDataReaderLifeCycle extends LifeCycle implements IDataReaderDone {

    private static SightingDataReaderLifeCycle mInstance = null;

    public ISightingDataReaderCb cb;

    public String url;

    private String mGroup = "reported";
    private Activity mActivity = null;

    private SightingDataReaderLifeCycle()
    {

    }

    public static synchronized SightingDataReaderLifeCycle getInstance() {
        if (mInstance == null) {
            mInstance = new SightingDataReaderLifeCycle();
        }
        return mInstance;
    }

    public void start(Activity activity) {
        if (LifeCycleManager.isActivityOk(activity)) {

            FileLoadManager loader = LoadGroupsManager.getInstance().getLoader(mGroup);

            // Skipped while a transfer runs: the new reader would replace the one the loader
            // gave the file name, and the loader's start would return before naming it.
            if (loader != null && !loader.isTransferInProgress) {
                loader.url = url;
                // A new reader every time, because an AsyncTask instance can only be executed
                // once.
                loader.setDataReader(new SightingDataReader());
                // The loader reports completion here, and dataReaderDone passes it on to cb.
                loader.cb = this;
                loader.start(activity);
            }
        } else {
            mActivity = null;
        }
    }

    @Override
    public void dataReaderDone() {
        if(cb != null)
        {
            cb.sightingReaderDone();
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

        mActivity = activity;

        if (LoadGroupsManager.getInstance().getLoader(mGroup) == null) {
            // The loader keeps the url as it is now, but start overwrites loader.url on each call
            // anyway.
            FileLoadManager loader = new FileLoadManager(mGroup, url);
            LoadGroupsManager.getInstance().addLoader(mGroup, loader);
        }
        start(activity);
    }

    @Override
    public void onResume() {
        start(mActivity);
    }

    @Override
    public void onDestroy() {
        mActivity = null;
    }

}
