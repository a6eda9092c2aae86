/*
 * Contract for shapes identified by an integer code; Message8Polygon returns 4.
 */
package com.lorbetor.whalealert.ais.message.Message8Shapes;

public interface Message8Shape {
	public int getShapeId();
}
