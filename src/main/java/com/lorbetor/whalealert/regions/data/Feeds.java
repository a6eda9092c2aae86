/*
 * Holds one feed's name and url read from a region.
 */
package com.lorbetor.whalealert.regions.data;

public class Feeds {
	    public String name;
	    public String url;	
}
