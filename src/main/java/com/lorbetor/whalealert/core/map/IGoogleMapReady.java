/*
 * Listener that GoogleMapLifeCycle calls with a newly set-up map; it ignores the result.
 */
package com.lorbetor.whalealert.core.map;

import com.google.android.gms.maps.GoogleMap;

public interface IGoogleMapReady {
	
	public boolean googleMapReady(GoogleMap map);

}
