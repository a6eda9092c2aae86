/*
 * Marker settings, plus an optional info window adapter and click listener, for one marker in an
 * EncMarkerManager group.
 */
package com.lorbetor.whalealert.core.marker;

import com.lorbetor.whalealert.area.shapes.EncOption;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class EncMarkerOption extends EncOption {
	private MarkerOptions markerOptions = null;
	private GoogleMap.InfoWindowAdapter infoWindowAdapter = null;
	private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = null;

	//Marker properties for managing the lifecycle with EncMarkerManager
	public boolean hasBeenRendered = false;
	public boolean render = false;
	/**
	 * Map marker currently shown for this option, or null. EncMarkerManager sets it together with
	 * hasBeenRendered and clears it when the marker is removed.
	 */
	public Marker marker = null;


	public GoogleMap.OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return onInfoWindowClickListener;
	}

	public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener) {
		this.onInfoWindowClickListener = onInfoWindowClickListener;
	}

	public GoogleMap.InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public void setInfoWindowAdapter(
			GoogleMap.InfoWindowAdapter markerWindowAdapter) {
		this.infoWindowAdapter = markerWindowAdapter;
	}

	/**
	 * EncMarkerManager reads the position from these options, so they must be set before the
	 * option is added to a manager.
	 */
	public MarkerOptions getMarkerOptions() {
		return markerOptions;
	}

	public void setMarkerOptions(MarkerOptions markerOptions) {
		this.markerOptions = markerOptions;
	}
}
