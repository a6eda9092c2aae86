/*
 * Basic lifecycle listener that keeps the activity and its application context from onCreate and
 * drops the activity in onDestroy; the other callbacks do nothing. getActivity also clears the
 * stored activity once it is destroyed or finishing, so callers get null instead of an unusable
 * activity.
 */
package com.lorbetor.whalealert.core.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class LifeCycle implements ILifeCycle {
    private Activity mActivity;
    private Context mApplicationContext;

    public Activity getActivity() {
        if (!LifeCycleManager.isActivityOk(mActivity))
            mActivity = null;
        return mActivity;
    }

    public LifeCycle() {

    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        // The application context is kept after onDestroy, since it outlives the activity.
        mApplicationContext = activity.getApplicationContext();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        mActivity = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


}
