/*
 * Checked exception type carrying neither a message nor a cause.
 */
package com.lorbetor.whalealert.ais;

public class AISParserException extends Exception {
	private static final long serialVersionUID = -8678759886034825378L;

	public AISParserException() {
		super();
	}
}
