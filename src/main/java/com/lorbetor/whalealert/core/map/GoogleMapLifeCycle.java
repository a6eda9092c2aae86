/*
 * Holds the app's single Google Map and passes its events on to listeners. onCreate must supply
 * the activity before the map arrives, because onMapReady reads preferences through it. The first
 * onMapReady after the map field is null does the full setup: the preference handler, the info
 * window dispatchers, the camera listener, and then every ready callback. Later calls only
 * recenter the map. Each camera move is saved to default shared preferences, copied into the
 * shared mapCenter Location and passed to the camera callbacks. Those saved values decide where
 * the camera starts the next time.
 */
package com.lorbetor.whalealert.core.map;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import com.lorbetor.whalealert.core.googleapi.GoogleApiLifecycle;
import com.lorbetor.whalealert.core.lifecycle.ILifeCycle;
import com.lorbetor.whalealert.core.marker.InfoWindowClickManager;
import com.lorbetor.whalealert.core.marker.InfoWindowManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class GoogleMapLifeCycle implements ILifeCycle,
		OnMapReadyCallback, GoogleMap.OnCameraChangeListener {

	/**
	 * Null until the first onMapReady and again after onDestroy; onMapReady checks it to decide
	 * whether to run full setup.
	 */
	public GoogleMap googleMap = null;
	private static GoogleMapLifeCycle mInstance;
	/**
	 * Notified in registration order, and only when onMapReady runs its full setup.
	 */
	private ArrayList<IGoogleMapReady> mapReadyCallbacks = new ArrayList<IGoogleMapReady>();
	private ArrayList<ICameraChanged> cameraChangedCallbacks = new ArrayList<ICameraChanged>();
	private MapPreferenceHandler mapPreferenceHandler = null;
	private Activity mActivity;
	public GoogleApiLifecycle googleApiService;
	/**
	 * One Location object reused on every camera change, so a reference from getMapCenter sees
	 * later updates.
	 */
	public Location mapCenter;

	public static synchronized GoogleMapLifeCycle getInstance() {
		if (mInstance == null) {
			mInstance = new GoogleMapLifeCycle();
		}
		return mInstance;
	}

	private GoogleMapLifeCycle() {
		 mapCenter = new Location("");
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		mActivity = activity;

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
		// Clearing the map makes the next onMapReady treat its map as new and redo setup and ready
		// callbacks.
		googleMap = null;

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

	}

	@Override
	public void onMapReady(final GoogleMap map) {
		boolean callbacks = false;
		//if the map is attached to the view we don't rebuild all of this stuff
		if(googleMap==null)
		{
			callbacks = true;
			map.setOnCameraChangeListener(this);

			// Assigned before centerMapOnMyLocation runs below, because that method moves the
			// camera through this field.
			googleMap = map;
			SharedPreferences sharedPreferences = android.preference.PreferenceManager
					.getDefaultSharedPreferences(mActivity);
			mapPreferenceHandler = new MapPreferenceHandler(
					mActivity.getApplicationContext());
			mapPreferenceHandler.setMap(map);
			// Applies the stored background and marine chart settings once; the listener
			// registered below keeps them in sync with later changes.
			mapPreferenceHandler.onMapBackgroundChanged(sharedPreferences);
			mapPreferenceHandler.onMarineTileChanged(sharedPreferences);
			sharedPreferences
					.registerOnSharedPreferenceChangeListener(mapPreferenceHandler);
			// Looked up here because centerMapOnMyLocation needs it for the device's last
			// location.
			if (googleApiService == null) {
				googleApiService = GoogleApiLifecycle.getInstance();
			}
			if (googleApiService.checkLocationPermission()) {
				map.setMyLocationEnabled(true);
			}
			map.setInfoWindowAdapter(new InfoWindowManager());
			map.setOnInfoWindowClickListener(new InfoWindowClickManager());
			map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

				@Override
				public void onMapLoaded() {
					//we never want the compass to show up
					map.getUiSettings().setCompassEnabled(false);
				}
			});

		}
		// Runs on every onMapReady, even when setup is skipped, so a reattached map is recentered
		// from saved state.
		centerMapOnMyLocation(mActivity);
		if(callbacks)
		{
			for (IGoogleMapReady igmc : mapReadyCallbacks) {
				igmc.googleMapReady(map);
			}
		}


	}

	public void addMapReadyCallback(IGoogleMapReady call) {
		mapReadyCallbacks.add(call);
	}

	public void addCameraChangedCallback(ICameraChanged call) {
		cameraChangedCallbacks.add(call);
	}

	/**
	 * Picks the starting camera in priority order: the last saved position and zoom, else the
	 * device's last known location at zoom 8, else a fixed point at zoom 4. Saved values come back
	 * as floats, so restored coordinates have only float precision.
	 */
	private void centerMapOnMyLocation(Context context) {


		SharedPreferences settings = android.preference.PreferenceManager
				.getDefaultSharedPreferences(context);
		double lat = 0.0d;
		double lng = 0.0d;
		LatLng ll = null;
		float zoom = 0.0f;
		if (settings.getBoolean("LAST_IS_SET", false)) {
			lat = settings.getFloat("LAST_LAT", 0.0f);
			lng = settings.getFloat("LAST_LNG", 0.0f);
			zoom = settings.getFloat("LAST_ZOOM", 0.0f);

			ll = new LatLng(lat, lng);
		} else {
			Location loc = googleApiService.getLastLocation();
			if (loc != null) {
				lat = loc.getLatitude();
				lng = loc.getLongitude();
				ll = new LatLng(lat,lng);
				zoom = 8.0f;
			} else {
				ll = new LatLng(38.6272d, -90.1978d);
				zoom = 4.0f;
			}
		}
		final CameraUpdate camUp = CameraUpdateFactory.newLatLngZoom(ll, zoom);
		googleMap.moveCamera(camUp);

	}

	@Override
	public void onCameraChange(CameraPosition position) {

		SharedPreferences sharedPreferences = android.preference.PreferenceManager
				.getDefaultSharedPreferences(mActivity);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("LAST_IS_SET", true);
		editor.putFloat("LAST_LAT", (float) position.target.latitude);
		editor.putFloat("LAST_LNG", (float) position.target.longitude);
		editor.putFloat("LAST_ZOOM", position.zoom);
		// commit writes synchronously, so the saved camera is stored before the callbacks below
		// run.
		editor.commit();

		//we commonly use center...so we will store it here
		//so we don't have to recreate it all the time
		mapCenter.setLatitude(position.target.latitude);
		mapCenter.setLongitude(position.target.longitude);

		for (ICameraChanged icc : cameraChangedCallbacks) {
			icc.onCameraChange(position);
		}

	}

	/**
	 * Use this to get the last location from the mapCenter
	 */
	public Location getMapCenter() {
		return mapCenter;
	}

}
