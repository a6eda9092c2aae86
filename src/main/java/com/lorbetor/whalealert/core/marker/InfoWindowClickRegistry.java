/*
 * Static table from marker id to that marker's info window click listener, filled and cleared by
 * EncMarkerManager and read by InfoWindowClickManager.
 */
package com.lorbetor.whalealert.core.marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

public class InfoWindowClickRegistry {
	static HashMap<String, GoogleMap.OnInfoWindowClickListener> reg = new HashMap<>();

	public static void registerAdapter(Marker marker,
			GoogleMap.OnInfoWindowClickListener infoWindowClickListener) {
		// A second registration for the same marker replaces the first.
		reg.put(marker.getId(), infoWindowClickListener);
	}

	public static void removeAdapter(Marker marker) {
		reg.remove(marker.getId());
	}

	public static GoogleMap.OnInfoWindowClickListener getAdapter(Marker marker) {
		return reg.get(marker.getId());

	}

}
