/*
 * Handle returned when a marker is added through EncMarkerManager, pairing the map marker with its
 * property map and the manager that can remove it.
 */
package com.lorbetor.whalealert.core.marker;

import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

public class EncMarker {
	private EncMarkerManager manager;
	private Marker marker;
	Map<String, String> prop = new HashMap<String, String>();

	public EncMarker() {

	}

	public EncMarker(Marker marker, Map<String, String> prop) {
		this.marker = marker;
		this.prop = prop;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public EncMarkerManager getManager() {
		return manager;
	}

	public void setManager(EncMarkerManager manager) {
		this.manager = manager;
	}

	public Map<String, String> getPropertys() {
		return prop;
	}

	public void setPropertys(Map<String, String> prop) {
		this.prop = prop;
	}

	public String getProperty(String key) {

		return prop.get(key);
	}

	/**
	 * Does nothing for a handle with no manager, such as one built with the no-argument
	 * constructor.
	 */
	public void remove() {
		if (manager != null) {
			manager.remove(this);
		}
	}

}
