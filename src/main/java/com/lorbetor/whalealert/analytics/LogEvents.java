/*
 * Keeps one shared object, created lazily, that holds a Firebase Analytics handle, and offers one
 * method per app event such as link taps, pushed alert steps and sighting reports.
 */
package com.lorbetor.whalealert.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class LogEvents {

    static LogEvents instance;
    private FirebaseAnalytics mFirebaseAnalytics;

    private LogEvents() {}

    static public synchronized LogEvents getInstance(Context context) {
        if(instance == null)instance = new LogEvents();
        // A null context keeps the old handle, so callers without a context can still get the
        // instance; a non-null one replaces the handle on each call.
        if(context != null)instance.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return instance;
    }


    public void tapWeblinkNatGeoWild(){
    }

    public void tapWeblinkEverglades(){
    }

    public void tapWeblinkAWSC(){
    }


    public void pushedAlertReceived(){
    }

    public void pushedAlertFound(){
    }

    public void pushedAlertMissing(){
    }

    public void pushedAlertShown(){
    }

    public void sightingReportBegin(){
    }

    public void sightingReportSend(){
    }

    public void sightingReportCancel(){
    }

    public void sharkGuidelinesShown(){
    }
}
