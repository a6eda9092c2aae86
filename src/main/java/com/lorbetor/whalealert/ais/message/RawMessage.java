package com.lorbetor.whalealert.ais.message;

/**
 * The armoured payload of one whole message, with the payloads of all its fragments joined in
 * order.
 */
public class RawMessage {
	private String payload;
	
	public RawMessage(String payload) {
		// Kept as given; with a null payload MessageParser.parse returns null.
		this.payload = payload;
	}
	public String getPayload() {
		return payload;
	}
}
