/*
 * Mutable holder for decoded position, course, speed, heading and status fields, filled by setters
 * and read back by getters with no checks or conversions. It extends Message, and Message02 and
 * Message03 extend it without adding members, so all three types share exactly these fields.
 * Primitive fields read as zero or false until they are set.
 */
package com.lorbetor.whalealert.ais.message;

public class Message01 extends Message {
	private boolean positionAccurate;
	private double longitude;
	private double latitude;
	private double courseOverGround;
	private double speedOverGround;
	private int trueHeading;
	private int timestamp;
	private int maneuverIndicator;
	private boolean raimUsed;
	/**
	 * Boxed, unlike the other numeric fields, so it starts as null rather than zero.
	 */
	private Integer radioStatus;
	private int navigationStatus;
	private double rateOfTurn;
	
	public int getNavigationStatus() {
		return navigationStatus;
	}
	public void setNavigationStatus(int navigationStatus) {
		this.navigationStatus = navigationStatus;
	}	
	public double getRateOfTurn() {
		return rateOfTurn;
	}
	public void setRateOfTurn(double rateOfTurn) {
		this.rateOfTurn = rateOfTurn;
	}
	public double getSpeedOverGround() {
		return speedOverGround;
	}
	public void setSpeedOverGround(double speedOverGround) {
		this.speedOverGround = speedOverGround;
	}
	public boolean isPositionAccurate() {
		return positionAccurate;
	}
	public void setPositionAccurate(boolean positionAccurate) {
		this.positionAccurate = positionAccurate;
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
	public double getCourseOverGround() {
		return courseOverGround;
	}
	public void setCourseOverGround(double courseOverGround) {
		this.courseOverGround = courseOverGround;
	}
	public int getTrueHeading() {
		return trueHeading;
	}
	public void setTrueHeading(int trueHeading) {
		this.trueHeading = trueHeading;
	}
	public int getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	public int getManeuverIndicator() {
		return maneuverIndicator;
	}
	public void setManeuverIndicator(int maneuverIndicator) {
		this.maneuverIndicator = maneuverIndicator;
	}
	public boolean isRaimUsed() {
		return raimUsed;
	}
	public void setRaimUsed(boolean raimUsed) {
		this.raimUsed = raimUsed;
	}
	/**
	 * Unboxes radioStatus, so calling this before setRadioStatus throws NullPointerException
	 * because the field is still null.
	 */
	public int getRadioStatus() {
		return radioStatus;
	}
	public void setRadioStatus(int radioStatus) {
		this.radioStatus = radioStatus;
	}
}
