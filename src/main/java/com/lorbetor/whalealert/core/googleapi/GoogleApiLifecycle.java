/*
 * Singleton that drives the Play services location client from activity lifecycle calls and
 * forwards fused location fixes, as LatLng, to one listener. onCreate asks for fine location
 * permission when it is missing and builds the client once. onStart connects the client, and
 * onConnected marks the state OK, notifies the ready callback and requests updates. The state
 * field records why location is unavailable, and displayLocationError turns it into a dialog.
 * Updates are requested only when connected, with a listener set, permission granted and no
 * request outstanding.
 */
package com.lorbetor.whalealert.core.googleapi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.lifecycle.ILifeCycle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

public class GoogleApiLifecycle implements ILifeCycle, 
	GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, DialogInterface.OnClickListener {
    
	private static GoogleApiLifecycle mInstance;
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while an update request is registered, so startLocationUpdates never registers twice
     * and stopLocationUpdates removes only what was added.
     */
    boolean locationRequestSent = false; 
    public IGoogleApiReady readyCallback;
    /**
     * Only one listener is held, and adding another replaces it.
     */
    public ILatLngChanged latLngChanged = null;
    public Activity mActivity;
    public Context context;
    /**
     * STATE_UNKOWN lasts until onCreate builds the client and sets STATE_NOT_CONNECTED.
     */
    public int state=STATE_UNKOWN;
    static final int STATE_UNKOWN=0;
    static final int STATE_OK=1;
    /**
     * The codes after OK run consecutively: 2 not connected, 3 no permission, 4 network lost, 5
     * GPS disabled.
     */
    static final int STATE_NOT_CONNECTED=STATE_OK+1;
    static final int STATE_NO_PERMISSION=STATE_NOT_CONNECTED+1;
    static final int STATE_NETWORK_LOST=STATE_NO_PERMISSION+1;
    static final int STATE_GPS_DISABLED=STATE_NETWORK_LOST+1;


    
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 1;

    /**
     * Only fine location is requested, and checkLocationPermission tests only fine location, so a
     * coarse grant alone counts as no permission.
     */
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION};
    
    private GoogleApiLifecycle () { 
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized GoogleApiLifecycle getInstance() {
	    
		 if(mInstance == null) {
	         mInstance = new GoogleApiLifecycle();
	     }
	     return mInstance;
	}

	public void onCreate (Activity activity, Bundle b) {
	
		// Both fields point at the most recently created activity; the permission check and
		// displayLocationError use context.
		context = activity;
		mActivity = activity;
		
		// A failed check sets STATE_NO_PERMISSION, but on the first onCreate the assignment below
		// overwrites it with STATE_NOT_CONNECTED.
		if (this.checkLocationPermission()==false) {
			requestLocationPermission ();
    	}
		
    	int checkPlayServices;
        
    	// The client is built only once per process, so it keeps the application context, not the
    	// first activity.
    	if(mGoogleApiClient==null) {
    		checkPlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
            // When Play services is missing or unusable, the library's error dialog is shown, yet
            // the client is still built.
            if (checkPlayServices != ConnectionResult.SUCCESS) {
            	GooglePlayServicesUtil.getErrorDialog(checkPlayServices, activity, 1).show();
            }
            
            // Stays not connected until onStart calls connect and onConnected runs.
            state = STATE_NOT_CONNECTED;
            
            mGoogleApiClient = new GoogleApiClient
                .Builder(activity.getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
   
    	}
    }
    
	/**
	 * After disconnecting, the state is no longer OK, so the next onStart connects again.
	 */
	public void onDestroy(){
        state = STATE_NOT_CONNECTED;
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
         }
	}

	/**
	 * Pausing and stopping both remove updates, and onResume or onStart request them again.
	 */
	public void onPause() {
		stopLocationUpdates();
	}
    
	public void onResume() {
    	  	
    	// Restarts the updates that onPause stopped, or that a permission just granted allows.
    	startLocationUpdates();	
    }
    
	public void onStop(){
    	stopLocationUpdates();
    }	

	public void onStart (){
       // onCreate must have run first, since the client is built there; a client that is already
       // OK is not reconnected.
       if (state!=STATE_OK) {
    	  mGoogleApiClient.connect();
      }
      // Does nothing until the client is connected; onConnected makes the same call when it is.
      startLocationUpdates();
	}   
  
	
    
    /*
     *  ConnectionCallbacks
     */

	@Override
	public void onConnected(Bundle connectionHint) {
		state = STATE_OK;
		if (readyCallback != null){
			readyCallback.googleApiReady();
		}
		
		// Picks up a listener that was added before the connection was ready.
		startLocationUpdates();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		 
		state = STATE_NOT_CONNECTED;
		
		// CAUSE_NETWORK_LOST and CAUSE_SERVICE_DISCONNECTED are the ConnectionCallbacks constants;
		// any other cause keeps STATE_NOT_CONNECTED.
		switch (cause) {
		   case CAUSE_NETWORK_LOST:
			   state = STATE_NETWORK_LOST;
			   break;
		   case CAUSE_SERVICE_DISCONNECTED:
			   state = STATE_NOT_CONNECTED;
			   break;
		   default:
		   }
		 
		 // Clears locationRequestSent so that onConnected can request updates again after
		 // reconnecting.
		 stopLocationUpdates();
	}

	
	/*
	 *   OnConnectionFailedListener
	 */

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failed connection leaves the state not OK, so the next onStart tries to connect again.
		state = STATE_NOT_CONNECTED;
		stopLocationUpdates ();
	}


	/*
	 *  Permission Check
	 */
	
	public void requestLocationPermission () { 
        
        	// The grant is reported asynchronously through the activity, and
        	// onRequestPermissionsResult below handles it when it receives this request code.
        	ActivityCompat.requestPermissions(mActivity, PERMISSIONS_LOCATION, REQUEST_LOCATION );
    	
	}
	
	
	public boolean checkLocationPermission () {			
		// A denial also records STATE_NO_PERMISSION as a side effect, even while the client is
		// connected.
		boolean fineLocationPermited = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED; 		
		
		if (fineLocationPermited==false) {
			state = STATE_NO_PERMISSION;
			return false;
		}
		
		return true;
	}

    
    public Location getLastLocation() {
		
		Location mCurrentLocation=null;
		
		// Null signals that location is not ready: the state is not OK or permission is missing.
		if (state!=STATE_OK) {
			return null;
		}
		
		if (checkLocationPermission()==false) {
			return null;
		}
		
		// If not connected, connect is asynchronous, so no location is read until it has connected.
		if (mGoogleApiClient.isConnected()==true) {
			mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		}
		else {
			mGoogleApiClient.connect();
		}
		
	    return mCurrentLocation;
	}
	
	
    public void addLatLngChangedListener(ILatLngChanged plc) {
		latLngChanged = plc;
		startLocationUpdates();
	}
	
	/**
	 * The argument is not compared; any call clears whichever listener is set.
	 */
	public void removeLatLngChangedListener(ILatLngChanged plc) {
		latLngChanged = null;
		stopLocationUpdates();
	}
	/**
     * Starts location updates if all parameters request it.  Subscriber must implement ILatLngChanged
     * and call addLatLngChangedListener() to receive NewLatLng events.
     */
    protected void startLocationUpdates() {
        // All three conditions must hold. For example, a connected client with no listener does
        // nothing here, and addLatLngChangedListener calls again later.
        if (state==STATE_OK && latLngChanged!=null && locationRequestSent==false) {
			LocationRequest mLocationRequest = new LocationRequest();
			// Intervals are in milliseconds: updates come about every 30 s and no faster than
			// every 15 s.
			mLocationRequest.setInterval(30000);
			mLocationRequest.setFastestInterval(15000);
			mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY); 

			// Without permission the flag stays false, so a later start after a grant tries again.
			if (checkLocationPermission()==true) {
				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,mLocationRequest, this);
				locationRequestSent = true;
        	}
        }
    }

    /**
     * Removes location updates only if this request was sent 
     */
    protected void stopLocationUpdates() {
    	// Updates are removed only when connected; a lost connection has ended them already, so the
    	// flag is cleared either way and onConnected requests them again.
    	if (mGoogleApiClient.isConnected()==true && locationRequestSent == true){
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    	locationRequestSent = false;
    }
    
    
  /*
   * LocationListener
   */
    
    public void onLocationChanged(Location location) {
    	if (latLngChanged != null) {
    		// Only latitude and longitude are passed on; the fix's other fields are dropped.
    		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        latLngChanged.onLatLngChanged(latLng);
    	}
    }
    
	public void displayLocationError (Context context, String message) {
	
		AlertDialog.Builder builder;
		// The local copy shadows the field, so the GPS check can choose a message without writing
		// the stored state.
		int state = this.state;
		
		if (state==STATE_OK) {
			LocationManager locman = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
			try {
				// A disabled GPS provider shows the STATE_GPS_DISABLED message; the state itself
				// stays OK, so the updates go on once GPS is on again.
				if (locman.isProviderEnabled(LocationManager.GPS_PROVIDER)==false) {
					state=STATE_GPS_DISABLED;
				}
			}
			catch (Exception e) {
			
			}
		}
		
		// No dialog is shown for a connected, permitted client with GPS on.
		if (state==STATE_OK) {
			return;
		}
			
	    // A null argument falls back to the stored activity context.
	    if (context == null) {
	        builder = new AlertDialog.Builder(new ContextThemeWrapper(this.context, R.style.AppDialog));
	    } else {
	        builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppDialog));
	       }
	       
	    builder.setTitle(R.string.core_google_api_title);
	    	       	
	    // The listener is this class's onClick, which does nothing, so Done only dismisses the
	    // dialog.
	    builder.setNegativeButton(R.string.core_google_api_done,this);   
	    
	    // STATE_UNKOWN matches no case, so that dialog shows only the title and button.
	    switch (state) {
	    case STATE_GPS_DISABLED: 
	    	builder.setMessage(R.string.core_google_api_disabled);
	        break;
	    case STATE_NETWORK_LOST:
			builder.setMessage(R.string.core_google_api_network_lost);
			  break;
	    case STATE_NOT_CONNECTED:
			builder.setMessage(R.string.core_google_api_no_connect);
			  break;
	    case STATE_NO_PERMISSION:
			builder.setMessage(R.string.core_google_api_no_permission);
			
		default:
	    }
	       
	    AlertDialog dialog = builder.create();
	       
	    dialog.show();
	    
		}
	    
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        
	    	if (requestCode==REQUEST_LOCATION) {
	    		// An empty result array, which is what an interrupted request gives, is treated as
	    		// not granted.
	    		if  ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
	    			// Only the no-permission state of a connected client is promoted, since other
	    			// states reflect the connection; a client still connecting gets STATE_OK in
	    			// onConnected.
	    			if (this.state==STATE_NO_PERMISSION && mGoogleApiClient.isConnected()==true) {
	    				this.state=STATE_OK;
	    			}
	    		}
	    	}
	    }


		@Override
		public void onClick(DialogInterface dialog, int which) {

		}

}
