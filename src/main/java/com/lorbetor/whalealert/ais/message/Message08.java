package com.lorbetor.whalealert.ais.message;

import com.lorbetor.whalealert.ais.message.Message8Shapes.Message8Shape;

/**
 * Binary broadcast message. The notice fields and the shape are filled only for an area notice
 * (DAC 1, FI 22); for any other application they keep their defaults and getShape returns null.
 */
public class Message08 extends Message {
	/**
	 * 10-bit DAC; with an FI of 22, a value of 1 marks an area notice.
	 */
	private int designatedAreaCode;
	private int functionalId;
	/**
	 * Raw 7-bit code, 0 to 127.
	 */
	private int noticeDescription;
	/**
	 * The start fields hold the raw bits and are not checked against a calendar: month 0 to 15,
	 * day and hour 0 to 31, minute 0 to 63.
	 */
	private int startMonth;
	private int startDay;
	private int startHour;
	private int startMin;
	/**
	 * Minutes from the start time until the notice ends.
	 */
	private int duration;
	/**
	 * The first sub-area of the notice, or null when it has none of a known shape.
	 */
	private Message8Shape shape;
	
	public int getDesignatedAreaCode() {
		return designatedAreaCode;
	}
	public void setDesignatedAreaCode(int designatedAreaCode) {
		this.designatedAreaCode = designatedAreaCode;
	}
	public int getFunctionalId() {
		return functionalId;
	}
	public void setFunctionalId(int functionalId) {
		this.functionalId = functionalId;
	}
	public int getNoticeDescription() {
		return noticeDescription;
	}
	public void setNoticeDescription(int noticeDescription) {
		this.noticeDescription = noticeDescription;
	}
	public int getStartMonth() {
		return startMonth;
	}
	public void setStartMonth(int startMonth) {
		this.startMonth = startMonth;
	}
	public int getStartDay() {
		return startDay;
	}
	public void setStartDay(int startDay) {
		this.startDay = startDay;
	}
	public int getStartHour() {
		return startHour;
	}
	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}
	public int getStartMin() {
		return startMin;
	}
	public void setStartMin(int startMin) {
		this.startMin = startMin;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public Message8Shape getShape() {
		return shape;
	}
	public void setShape(Message8Shape shape) {
		this.shape = shape;
	}
}
