/*
 * Listener that GoogleMapLifeCycle calls with the camera position after each move.
 */
package com.lorbetor.whalealert.core.map;

import com.google.android.gms.maps.model.CameraPosition;

public interface ICameraChanged {
	
	public void onCameraChange(CameraPosition position);

}
