/*
 * Single shared dispatcher that calls every registered ILifeCycle service in the order the
 * services were added. It also offers isActivityOk to test whether an activity can still be used.
 * The service list is created by the private constructor, so add and the forwarding calls must go
 * through getInstance first. There is no way to remove a service.
 */
package com.lorbetor.whalealert.core.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

// Manager allows us to have a list of lifecycle guys and forwards each lifecycle call to all of them
public class LifeCycleManager implements ILifeCycle {
    private static LifeCycleManager mInstance = null;
    /**
     * Filled by add. Duplicates are allowed, so a service added twice gets every call twice.
     */
    private static List<ILifeCycle> services;

    /**
     * False for a null, destroyed or finishing activity.
     */
    public static boolean isActivityOk(Activity activity) {
        if (activity==null) return false;
        if (activity.isDestroyed()) return false;
        return !activity.isFinishing();
    }

    private LifeCycleManager() {
        services = new ArrayList<ILifeCycle>();
    }

    public static synchronized LifeCycleManager getInstance() {
        if (mInstance == null)
            mInstance = new LifeCycleManager();
        return mInstance;
    }

    /**
     * Null is not rejected; a null entry makes the next forwarded call throw a
     * NullPointerException.
     */
    public void add(ILifeCycle callback) {
        services.add(callback);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Calling add from inside a forwarded callback changes the list during iteration and
        // throws ConcurrentModificationException.
        for (ILifeCycle service : services) {
            service.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        for (ILifeCycle service : services) {
            service.onDestroy();
        }
    }

    @Override
    public void onPause() {
        for (ILifeCycle service : services) {
            service.onPause();
        }
    }

    @Override
    public void onResume() {
        for (ILifeCycle service : services) {
            service.onResume();
        }
    }

    @Override
    public void onStop() {
        for (ILifeCycle service : services) {
            service.onStop();
        }
    }

    @Override
    public void onStart() {
        for (ILifeCycle service : services) {
            service.onStart();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ILifeCycle service : services) {
            service.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
