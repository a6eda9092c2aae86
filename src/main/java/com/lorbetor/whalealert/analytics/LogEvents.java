package com.lorbetor.whalealert.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Process-wide holder of the Firebase Analytics handle, one method per tracked user action.
 */
public class LogEvents {

    static LogEvents instance;
    private FirebaseAnalytics mFirebaseAnalytics;

    private LogEvents() {}

    /**
     * The first call creates the instance. Every call with a non-null context replaces the
     * analytics handle, and a null context leaves the previous handle in place.
     */
    static public synchronized LogEvents getInstance(Context context) {
        if(instance == null)instance = new LogEvents();
        if(context != null)instance.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return instance;
    }


    public void tapWeblinkNatGeoWild(){
        Bundle bundle = new Bundle();
    }

    public void tapWeblinkEverglades(){
        Bundle bundle = new Bundle();
    }

    public void tapWeblinkAWSC(){
        Bundle bundle = new Bundle();
    }


    public void pushedAlertReceived(){
        Bundle bundle = new Bundle();
    }

    public void pushedAlertFound(){
        Bundle bundle = new Bundle();
    }

    public void pushedAlertMissing(){
        Bundle bundle = new Bundle();
    }

    public void pushedAlertShown(){
        Bundle bundle = new Bundle();
    }

    public void sightingReportBegin(){
        Bundle bundle = new Bundle();
    }

    public void sightingReportSend(){
        Bundle bundle = new Bundle();
    }

    public void sightingReportCancel(){
        Bundle bundle = new Bundle();
    }

    public void sharkGuidelinesShown(){
        Bundle bundle = new Bundle();
    }
}
