/*
 * Listener that GoogleApiLifecycle calls with each new fused location fix as a LatLng.
 */
package com.lorbetor.whalealert.core.googleapi;

import com.google.android.gms.maps.model.LatLng;

public interface ILatLngChanged {
	 public void onLatLngChanged(LatLng p);
}
