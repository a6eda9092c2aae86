/*
 * Keeps a group of marker options and shows on the map only those whose position lies in the
 * visible region. It registers itself with GoogleMapLifeCycle, so camera moves and new maps run
 * updateMarker over every stored option; each run adds markers that came into view and removes
 * ones that left. When zoom image managers are registered, each marker's icon and visibility
 * follow the whole-number zoom level. Adapters of added markers are registered by marker id for
 * the shared map-level info window dispatchers.
 */
package com.lorbetor.whalealert.core.marker;

import android.app.Activity;

import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.map.ICameraChanged;
import com.lorbetor.whalealert.core.map.IGoogleMapReady;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EncMarkerManager implements ICameraChanged,IGoogleMapReady {
	private GoogleMap mMap;
	public Activity activity;
	/**
	 * Whole zoom level last seen; it starts at 0, so the first camera change at any other zoom
	 * triggers a full rebuild.
	 */
	private int currentZoom = 0;
	private LatLngBounds visableRegion = null;
	private Map<String, ZoomImageManager> zoomManagers = new HashMap<>();
	private ArrayList<EncMarkerOption> encOptions = new ArrayList<>();
	public static String ZOOM_MANAGER_NAME = "zoom_manager_name";
	private boolean useZoomManager = false;

	public EncMarkerManager(GoogleMap map) {
		mMap = map;
		registerNeededCallbacks();
	}

	public void registerNeededCallbacks() {
		GoogleMapLifeCycle.getInstance().addCameraChangedCallback(this);
		GoogleMapLifeCycle.getInstance().addMapReadyCallback(this);

	}

	public void addZoomImageManager(String name, ZoomImageManager zoomManager) {
		useZoomManager = true;
		zoomManagers.put(name, zoomManager);
	}

	/**
	 * Reads the current map from GoogleMapLifeCycle each time and returns a marker only when it
	 * adds one. It returns null when there is no map, when the option is already shown, or when
	 * the position is off screen; in the off-screen case any shown marker is removed.
	 */
	private Marker addMarkerToMap(EncMarkerOption encMarkerOption) {
		mMap = GoogleMapLifeCycle.getInstance().googleMap;
		Marker m = null;
		if (mMap == null) {
			return m;
		}
		visableRegion = mMap.getProjection().getVisibleRegion().latLngBounds;
		if (visableRegion == null) {
			return m;
		}
		if (visableRegion.contains(encMarkerOption.getMarkerOptions()
				.getPosition())) {
			if (!encMarkerOption.hasBeenRendered) {
				m = mMap.addMarker(encMarkerOption.getMarkerOptions());
				encMarkerOption.hasBeenRendered = true;
				encMarkerOption.marker   = m;
			}
		} else {
			if (encMarkerOption.hasBeenRendered) {
				if (encMarkerOption.marker != null) {
					encMarkerOption.marker.remove();
				}
				encMarkerOption.marker = null;
			}
			encMarkerOption.hasBeenRendered = false;
		}
		return m;
	}

	/**
	 * Uses the zoom manager named by the option's zoom_manager_name property to set the icon for
	 * currentZoom. It returns false when the property, manager or image is missing, and
	 * updateMarker turns false into a hidden marker.
	 */
	private boolean setImage(EncMarkerOption encMarkerOption) {
		String name = encMarkerOption.getProperty(ZOOM_MANAGER_NAME);
		if (name == null) {
			return false;
		}
		ZoomImageManager zoomImageManager = zoomManagers.get(name);
		if (zoomImageManager == null) {
			return false;
		}
		BitmapDescriptor bitmapDescriptor = zoomImageManager
				.getImage(currentZoom);
		if (bitmapDescriptor == null) {
			return false;
		}
		encMarkerOption.getMarkerOptions().icon(bitmapDescriptor);

		return true;
	}

public Marker updateMarker(EncMarkerOption encMarkerOption) {
		
	// Visibility must be set before addMarkerToMap, because the map reads the options only when
	// the marker is added.
	if(useZoomManager){
		//set the correct marker
		encMarkerOption.getMarkerOptions().visible(setImage(encMarkerOption));
	}
	//add or remove based upon view properties
	Marker m = addMarkerToMap(encMarkerOption);
	//if they added a marker and they have a window adapter we will register 
	//it to this new marker
		if (m != null) {
			GoogleMap.InfoWindowAdapter infoWindowAdapter = encMarkerOption
					.getInfoWindowAdapter();
			GoogleMap.OnInfoWindowClickListener infoWindowClickListener = encMarkerOption
					.getOnInfoWindowClickListener();
				//if the marker has a infoWindowAdapter attached we will make it
			//available
			if (infoWindowAdapter != null) {
				//info window registry
				InfoWindowRegistry.registerAdapter(m, infoWindowAdapter);
			}
			//info window click registry
			if (infoWindowClickListener != null) {
				InfoWindowClickRegistry.registerAdapter(m,
						infoWindowClickListener);
			}
		}
		return m;
	}



	public EncMarker addMarker(EncMarkerOption encMarkerOption) {
		// The option is kept even while off screen, so later camera changes can add it.
		encOptions.add(encMarkerOption);
		// add the marker to the map
		Marker m = updateMarker(encMarkerOption);

		EncMarker encMarker = new EncMarker();
		encMarker.setManager(this);
		encMarker.setPropertys(encMarkerOption.getPropertys());
		// May be null when the position is outside the visible region at this moment.
		encMarker.setMarker(m);

		return encMarker;
	}

	public void addMarkers(List<EncMarkerOption> encMarkerOptions) {
		for (EncMarkerOption mo : encMarkerOptions) {
			addMarker(mo);
		}

	}

	private void remove(Marker marker) {
		if (marker != null) {
			marker.remove();
			InfoWindowRegistry.removeAdapter(marker);
			InfoWindowClickRegistry.removeAdapter(marker);
		}
	}

	public void remove(EncMarker marker) {
		Marker m = marker.getMarker();
		if (m != null) {
			remove(m);
		}
		
	}
	/**
	 * Clears map markers and their registry entries but keeps the options, so the next update can
	 * add them again.
	 */
	public void removeAllMarkers(){
		for (EncMarkerOption encMarkerOption:encOptions) {
			Marker marker = encMarkerOption.marker;
			if (marker != null) {
				encMarkerOption.hasBeenRendered = false;
				marker.remove();
				InfoWindowRegistry.removeAdapter(marker);
				InfoWindowClickRegistry.removeAdapter(marker);
				encMarkerOption.marker = null;
			}
		}

	}
	public void removeAll() {
		removeAllMarkers();
		// Forgetting the options stops later camera changes and map-ready calls from adding them
		// back.
		encOptions.clear();
		
	}
	@Override
	public void onCameraChange(CameraPosition position) {
		//to update what we see
		visableRegion = mMap.getProjection().getVisibleRegion().latLngBounds;
		// Truncated, so 7.1 and 7.9 both count as zoom 7, and panning within one level skips the
		// rebuild.
		int iZoom = (int) position.zoom;
		//if the zoom changed we update on all
		if (currentZoom != iZoom) {
			currentZoom = iZoom;
			// Removing everything first makes each visible option be re-added with the new zoom's
			// icon, because addMarkerToMap adds only options not yet rendered.
			removeAllMarkers();
			for(EncMarkerOption encMarkerOption:encOptions){
				updateMarker(encMarkerOption);
			}
			
		} else {//else we just want to update to all things we see
			for(EncMarkerOption encMarkerOption:encOptions){
				updateMarker(encMarkerOption);
			}
		}
		
	}

	@Override
	public boolean googleMapReady(GoogleMap map) {
		mMap = map;

		for(EncMarkerOption encMarkerOption:encOptions){
			// a new map has none of the earlier markers
			encMarkerOption.hasBeenRendered = false;
			encMarkerOption.marker = null;
			updateMarker(encMarkerOption);
		}
		return true;
	}



}
