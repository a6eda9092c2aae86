/*
 * Singleton that hands out one EncMarkerManager per group name and creates each one on first
 * request. It tracks the map through the ready callback it registers on its first getInstance
 * call. It also passes the activity from onCreate to every manager it holds.
 */
package com.lorbetor.whalealert.core.marker;

import android.app.Activity;
import android.os.Bundle;

import com.lorbetor.whalealert.core.lifecycle.LifeCycle;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.map.IGoogleMapReady;
import com.google.android.gms.maps.GoogleMap;

import java.util.HashMap;

public class MarkerGroupsManager extends LifeCycle implements
		IGoogleMapReady {
	private static MarkerGroupsManager mInstance;
	private HashMap<String, EncMarkerManager> map = new HashMap<>();
	private Activity activity;
	GoogleMap mMap;

	public static synchronized MarkerGroupsManager getInstance() {
		if (mInstance == null) {
			mInstance = new MarkerGroupsManager();
			GoogleMapLifeCycle.getInstance().addMapReadyCallback(mInstance);
		}
		return mInstance;
	}

	private MarkerGroupsManager() {



	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
		for (EncMarkerManager m : map.values()) {
			m.activity = activity;
		}

	}

	@Override
	public boolean googleMapReady(GoogleMap map) {
		mMap = map;
		return true;

	}

	public EncMarkerManager getMarkerManager(String group) {
		EncMarkerManager markerManager = map.get(group);
		if (markerManager == null) {
			// Gets the last map seen, which is null if no map was ready yet; the new manager
			// registers itself for camera and map-ready events in its constructor.
			markerManager = new EncMarkerManager(mMap);
			markerManager.activity = this.activity;
			map.put(group, markerManager);
		}
		return markerManager;
	}

}
