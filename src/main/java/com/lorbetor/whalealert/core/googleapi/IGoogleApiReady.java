/*
 * Callback that GoogleApiLifecycle runs once its location client has connected.
 */
package com.lorbetor.whalealert.core.googleapi;

public interface IGoogleApiReady {
	public void googleApiReady();
}
