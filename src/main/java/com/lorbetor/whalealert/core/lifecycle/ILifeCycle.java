/*
 * Activity lifecycle callbacks that LifeCycleManager forwards to each service; only onCreate
 * receives the activity itself.
 */
package com.lorbetor.whalealert.core.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface ILifeCycle {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);
}
