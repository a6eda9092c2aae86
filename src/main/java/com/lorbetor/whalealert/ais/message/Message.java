package com.lorbetor.whalealert.ais.message;

/**
 * Fields common to every AIS message: the message type and the MMSI of the sender.
 */
public class Message {
	/**
	 * Raw 6-bit type, 0 to 63.
	 */
	private int type;
	/**
	 * From a 30-bit field, so never negative.
	 */
	private int sourceMmsi;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getSourceMmsi() {
		return sourceMmsi;
	}
	public void setSourceMmsi(int sourceMmsi) {
		this.sourceMmsi = sourceMmsi;
	}
}
