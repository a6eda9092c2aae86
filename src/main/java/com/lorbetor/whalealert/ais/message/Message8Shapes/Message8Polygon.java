package com.lorbetor.whalealert.ais.message.Message8Shapes;

/**
 * Four angle and distance pairs plus one scale factor. All values are raw ints with no range
 * checks or unit conversion applied.
 */
public class Message8Polygon implements Message8Shape {
	
	/**
	 * Stored as given. Any scaling of the distances by this factor is left to the code that reads
	 * the shape.
	 */
	private int scaleFactor;
	
	private int angle1;
	private int distance1;
	private int angle2;
	private int distance2;
	private int angle3;
	private int distance3;
	private int angle4;
	private int distance4;
	
	public int getScaleFactor() {
		return scaleFactor;
	}
	public void setScaleFactor(int scaleFactor) {
		this.scaleFactor = scaleFactor;
	}
	public int getAngle1() {
		return angle1;
	}
	public void setAngle1(int angle1) {
		this.angle1 = angle1;
	}
	public int getDistance1() {
		return distance1;
	}
	public void setDistance1(int distance1) {
		this.distance1 = distance1;
	}
	public int getAngle2() {
		return angle2;
	}
	public void setAngle2(int angle2) {
		this.angle2 = angle2;
	}
	public int getDistance2() {
		return distance2;
	}
	public void setDistance2(int distance2) {
		this.distance2 = distance2;
	}
	public int getAngle3() {
		return angle3;
	}
	public void setAngle3(int angle3) {
		this.angle3 = angle3;
	}
	public int getDistance3() {
		return distance3;
	}
	public void setDistance3(int distance3) {
		this.distance3 = distance3;
	}
	public int getAngle4() {
		return angle4;
	}
	public void setAngle4(int angle4) {
		this.angle4 = angle4;
	}
	public int getDistance4() {
		return distance4;
	}
	public void setDistance4(int distance4) {
		this.distance4 = distance4;
	}
	/**
	 * Always 4, the area-notice shape code for a polygon. The number is what identifies a polygon
	 * among Message8Shape types, so it must stay distinct from the IDs of other shapes (0 is the
	 * circle's).
	 */
	public int getShapeId() {
		return 4;
	}

}
