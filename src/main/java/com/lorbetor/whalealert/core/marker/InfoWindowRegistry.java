/*
 * Static table from marker id to that marker's info window adapter, written by EncMarkerManager
 * and read by InfoWindowManager.
 */
package com.lorbetor.whalealert.core.marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

public class InfoWindowRegistry {
	
	static HashMap<String, GoogleMap.InfoWindowAdapter> reg = new HashMap<>();

	public static void registerAdapter(Marker marker,
			GoogleMap.InfoWindowAdapter infoWindowAdapter) {
		// A later registration for the same marker id replaces the earlier adapter.
		reg.put(marker.getId(), infoWindowAdapter);

	}

	public static void removeAdapter(Marker marker) {
		reg.remove(marker.getId());
	}

	public static GoogleMap.InfoWindowAdapter getAdapter(Marker marker) {
		return reg.get(marker.getId());

	}

}
