/*
 * Holds three strings for a whale list row (an image, a main text and a sub text), each read and
 * written through a plain getter and setter with no checks.
 */
package com.lorbetor.whalealert.selectors.species.list;

public class SightingSpeciesListItem {

	private String whaleImage;
	private String whaleText;
	private String whaleSubText;
	public String getWhaleImage() {
		return whaleImage;
	}
	public void setWhaleImage(String whaleImage) {
		this.whaleImage = whaleImage;
	}
	public String getWhaleText() {
		return whaleText;
	}
	public void setWhaleText(String whaleText) {
		this.whaleText = whaleText;
	}
	public String getWhaleSubText() {
		return whaleSubText;
	}
	public void setWhaleSubText(String whaleSubText) {
		this.whaleSubText = whaleSubText;
	}
	
	
	
}
