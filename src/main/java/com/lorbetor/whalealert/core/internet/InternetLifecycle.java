/*
 * Checks internet access when an activity is created or resumed, and shows an alert dialog when
 * access is missing. The check needs the INTERNET permission and a connection reported by
 * NetworkUtil. Each check writes its result to state, and state is then copied to lastState. The
 * dialog therefore appears only when the previous check passed and the current one fails, not
 * again on every resume while still offline. The single shared instance keeps the activity passed
 * to onCreate for every later check and dialog, so onCreate must run before onResume or the check
 * methods.
 */
package com.lorbetor.whalealert.core.internet;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.lifecycle.ILifeCycle;
import com.lorbetor.whalealert.core.lifecycle.LifeCycleManager;
import com.lorbetor.whalealert.core.network.NetworkUtil;

public class InternetLifecycle implements ILifeCycle, DialogInterface.OnClickListener {

    public IInternetRestored readyCallback;

    boolean mListening = false;

    // Should rename these.
    static final int STATE_UNKOWN = 0;
    static final int STATE_OK = 1;
    static final int STATE_NO_PERMISSION = 2;
    static final int STATE_NOT_CONNECTED = 3;

    /**
     * Result of the latest check, written by checkInternetPermission and checkInternetConnection.
     */
    public int state = STATE_OK;
    /**
     * Result of the previous create/resume check. It starts as OK, so the very first failing check
     * shows the dialog.
     */
    private int lastState = STATE_OK;

    // Keep reference to the activity so we can bring up alert
    public Activity mActivity;

    private static InternetLifecycle mInstance;

    private InternetLifecycle() {

    }

    /**
     * Lazily creates the one shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized InternetLifecycle getInstance() {
        if (mInstance == null) {
            mInstance = new InternetLifecycle();
        }
        return mInstance;
    }


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        if (!checkInternetConnection() && lastState == STATE_OK) {
            displayInternetError(R.string.core_internet_stale_data);
        }
        lastState = state;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Example: a resume while offline with lastState OK shows the dialog. A second offline
        // resume sees lastState NOT_CONNECTED and stays quiet. A resume while online sets
        // lastState back to OK.
        if (!checkInternetConnection() && lastState == STATE_OK) {
            displayInternetError(R.string.core_internet_stale_data);
        }
        lastState = state;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Only writes state on failure; on success it leaves whatever state an earlier check set.
     */
    public boolean checkInternetPermission() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            state = STATE_NO_PERMISSION;
            return false;
        }
        return true;
    }

    /**
     * Permission is checked first. Only when both checks pass is state reset to OK.
     */
    public boolean checkInternetConnection() {
        if (!checkInternetPermission())
            return false;
        if (!NetworkUtil.isConnected(mActivity)) {
            state = STATE_NOT_CONNECTED;
            return false;
        }
        state = STATE_OK;
        return true;
    }

    /**
     * The parameter is not read; the message is chosen from state instead.
     */
    public void displayInternetError(int StaleDataString) {
        // A dialog cannot be shown on a null, destroyed or finishing activity, so nothing happens
        // then.
        if (!LifeCycleManager.isActivityOk(mActivity))
            return;

        // Re-checks only the permission. A NOT_CONNECTED result from an earlier check is kept, and
        // a direct call with state still OK returns without a dialog.
        checkInternetPermission();
        if (state == STATE_OK)
            return;

        // Bring up dialog saying Internet is not on or is not permitted
        AlertDialog.Builder builder;
        if (mActivity == null) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.AppDialog));
        } else {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.AppDialog));
        }

        builder.setTitle(R.string.core_internet_error_title);

        // The listener does nothing, so the button only closes the dialog.
        builder.setNegativeButton("Done", this);

        // State can only be NO_PERMISSION or NOT_CONNECTED here, since OK returned above.
        switch (state) {
            case STATE_NO_PERMISSION:
                builder.setMessage(R.string.core_internet_no_permission);
                break;
            case STATE_NOT_CONNECTED:
                builder.setMessage(R.string.core_internet_not_connected);
                break;
        }

        builder.create().show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
