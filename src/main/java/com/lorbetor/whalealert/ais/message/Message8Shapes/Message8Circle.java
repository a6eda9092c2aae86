package com.lorbetor.whalealert.ais.message.Message8Shapes;

/**
 * A circle, or a point when the radius is 0. Latitude and longitude are signed degrees (south
 * and west negative); radius and scale factor are the raw values.
 */
public class Message8Circle implements Message8Shape {
	
	/**
	 * Stored as given. The radius in metres is the radius times 1, 10, 100 or 1000 for a scale
	 * factor of 0 to 3, left to the code that reads the shape.
	 */
	private int scaleFactor;
	
	/**
	 * Degrees from a signed count of 1/1000 minutes: a raw value of -3,900,000 gives -65.
	 */
	private double longitude;
	private double latitude;
	/**
	 * Raw 12 bits, 0 to 4095.
	 */
	private int radius;
	
	public int getScaleFactor() {
		return scaleFactor;
	}
	public void setScaleFactor(int scaleFactor) {
		this.scaleFactor = scaleFactor;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public int getRadius() {
		return radius;
	}
	public void setRadius(int radius) {
		this.radius = radius;
	}
	/**
	 * Always 0, the area-notice shape code for a circle or point.
	 */
	public int getShapeId() {
		return 0;
	}

}
