package com.lorbetor.whalealert.selectors.species.list;

/**
 *         The interface for a containing activity to define. This is how my
 *         list items communicate with the containing activity.
 */
public interface ISightingOtherAdapterCallback {
	/**
	 * Receives the name chosen from the region's other-species list.
	 */
	public void selectedOther( String value);
}
