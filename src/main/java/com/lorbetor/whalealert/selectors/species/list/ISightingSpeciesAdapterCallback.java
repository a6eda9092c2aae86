package com.lorbetor.whalealert.selectors.species.list;

import com.lorbetor.whalealert.selectors.species.store.Species;

/**
 *         The interface for a containing activity to define. This is how my
 *         list items communicate with the containing activity.
 */
public interface ISightingSpeciesAdapterCallback {
	/**
	 * Called when a row's select button is pressed, with that row's species.
	 */
	public void selectPressed(Species speciesRecord);
}
