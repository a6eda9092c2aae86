package com.lorbetor.whalealert.ais.parser;

import com.lorbetor.whalealert.ais.message.Message;
import com.lorbetor.whalealert.ais.message.Message01;
import com.lorbetor.whalealert.ais.message.Message02;
import com.lorbetor.whalealert.ais.message.Message03;
import com.lorbetor.whalealert.ais.message.Message08;
import com.lorbetor.whalealert.ais.message.RawMessage;
import com.lorbetor.whalealert.ais.message.Message8Shapes.Message8Circle;
import com.lorbetor.whalealert.ais.message.Message8Shapes.Message8Polygon;
import com.lorbetor.whalealert.ais.message.Message8Shapes.Message8Shape;

/**
 * Decodes the 6-bit armoured payload of one whole message (ITU-R M.1371, IMO SN.1/Circ.289).
 * Layout read, as start bit (length), signed fields marked s:
 * <ul>
 * <li>All: 0 type (6), 6 repeat indicator (2), 8 source MMSI (30).</li>
 * <li>Types 1-3, 168 bits: 38 navigation status (4), 42 rate of turn (8 s), 50 speed over ground
 * (10, 1/10 knot), 60 position accuracy (1), 61 longitude (28 s, 1/10000 min), 89 latitude
 * (27 s, 1/10000 min), 116 course over ground (12, 1/10 degree), 128 true heading (9),
 * 137 timestamp (6), 143 maneuver indicator (2), 145 spare (3), 148 RAIM (1), 149 radio status
 * (19).</li>
 * <li>Type 8: 38 spare (2), 40 DAC (10), 50 FI (6), then the application data.</li>
 * <li>Area notice, DAC 1 FI 22: 56 message linkage ID (10), 66 notice description (7), 73 month
 * (4), 77 day (5), 82 hour (5), 87 minute (6), 93 duration in minutes (18), then 87-bit sub-areas
 * from 111, of which only the first is read: shape (3), scale factor (2), then for shape 0
 * (circle or point) longitude (25 s, 1/1000 min), latitude (24 s, 1/1000 min), precision (3),
 * radius (12), spare (18); for shape 4 (polygon) four pairs of angle (10, 1/2 degree, given out
 * in whole degrees) and distance (10), spare (2).</li>
 * </ul>
 * Fill bits are not used: every field read must lie within the payload's characters.
 */
public class MessageParser {
	/**
	 * Start bit of the first sub-area, just after the 18-bit duration.
	 */
	private static final int AREA_NOTICE_SUBAREA = 111;
	/**
	 * Bits in one sub-area.
	 */
	private static final int SUBAREA_SIZE = 87;
	
	private final RawMessage rawMessage;
	/**
	 * Refilled by unarmour on every parse, one entry per payload bit.
	 */
	private boolean[] bits;
	
	public MessageParser(RawMessage rawMessage) {
		this.rawMessage = rawMessage;
	}
	
	/**
	 * Returns Message01, Message02 or Message03 for types 1 to 3, Message08 for type 8, and null
	 * for any other type, a bad payload character or a payload too short for its type.
	 */
	public Message parse() {
		// unarmour must run before bits is read. 38 bits cover type, repeat indicator and MMSI, so
		// those reads stay in range.
		if (rawMessage == null || !unarmour(rawMessage.getPayload()) || bits.length < 38) {
			return null;
		}
		int type = unsigned(0, 6);
		Message message;
		switch (type) {
			case 1:
				// Types 2 and 3 share the layout; parsePosition takes a Message01, so Message02
				// and Message03 are its subclasses.
				message = parsePosition(new Message01());
				break;
			case 2:
				message = parsePosition(new Message02());
				break;
			case 3:
				message = parsePosition(new Message03());
				break;
			case 8:
				message = parseBinaryBroadcast();
				break;
			default:
				return null;
		}
		// Type and MMSI are set only when the body decoded.
		if (message != null) {
			message.setType(type);
			message.setSourceMmsi(unsigned(8, 30));
		}
		return message;
	}
	
	private Message parsePosition(Message01 m) {
		// 168 bits, that is 28 payload characters.
		if (bits.length < 168) {
			return null;
		}
		m.setNavigationStatus(unsigned(38, 4));
		// Rate of turn in degrees per minute: the raw value is 4.733 times its square root, with
		// its sign. The special raw values (+-127, -128) come out above 700.
		double rot = signed(42, 8) / 4.733;
		// Example: a raw 47 gives 47 / 4.733 = 9.93, squared 98.6 degrees per minute.
		m.setRateOfTurn(Math.signum(rot) * rot * rot);
		// A raw 123 gives 12.3 knots.
		m.setSpeedOverGround(unsigned(50, 10) / 10.0);
		m.setPositionAccurate(unsigned(60, 1) == 1);
		// 600000 is 60 minutes times 10000: a raw -37,800,000 gives -63 degrees.
		m.setLongitude(signed(61, 28) / 600000.0);
		m.setLatitude(signed(89, 27) / 600000.0);
		m.setCourseOverGround(unsigned(116, 12) / 10.0);
		m.setTrueHeading(unsigned(128, 9));
		m.setTimestamp(unsigned(137, 6));
		m.setManeuverIndicator(unsigned(143, 2));
		// Bits 145 to 147 are spare and skipped.
		m.setRaimUsed(unsigned(148, 1) == 1);
		m.setRadioStatus(unsigned(149, 19));
		return m;
	}
	
	private Message parseBinaryBroadcast() {
		if (bits.length < 56) {
			return null;
		}
		Message08 m = new Message08();
		m.setDesignatedAreaCode(unsigned(40, 10));
		m.setFunctionalId(unsigned(50, 6));
		if (m.getDesignatedAreaCode() == 1 && m.getFunctionalId() == 22) {
			// 111 bits reach the end of the duration field; a notice cut shorter is dropped as a
			// whole.
			if (bits.length < AREA_NOTICE_SUBAREA) {
				return null;
			}
			m.setNoticeDescription(unsigned(66, 7));
			m.setStartMonth(unsigned(73, 4));
			m.setStartDay(unsigned(77, 5));
			m.setStartHour(unsigned(82, 5));
			m.setStartMin(unsigned(87, 6));
			m.setDuration(unsigned(93, 18));
			// Only the first sub-area is read; the shape is null when it is cut short or of
			// another kind.
			m.setShape(parseSubArea(AREA_NOTICE_SUBAREA));
		}
		return m;
	}
	
	/**
	 * Returns null when the sub-area is cut short or its shape is neither circle nor polygon.
	 */
	private Message8Shape parseSubArea(int start) {
		// The whole sub-area must be present, even for a circle whose last field read ends 69 bits
		// into it.
		if (bits.length < start + SUBAREA_SIZE) {
			return null;
		}
		int shape = unsigned(start, 3);
		int scaleFactor = unsigned(start + 3, 2);
		if (shape == 0) {
			Message8Circle circle = new Message8Circle();
			circle.setScaleFactor(scaleFactor);
			// 60000 is 60 minutes times 1000: a raw 2,700,000 gives 45 degrees.
			circle.setLongitude(signed(start + 5, 25) / 60000.0);
			circle.setLatitude(signed(start + 30, 24) / 60000.0);
			// The 3-bit precision at start + 54 is skipped.
			circle.setRadius(unsigned(start + 57, 12));
			return circle;
		}
		if (shape == 4) {
			Message8Polygon polygon = new Message8Polygon();
			polygon.setScaleFactor(scaleFactor);
			// Integer halving: a raw 181 gives 90, so odd half degrees are lost.
			polygon.setAngle1(unsigned(start + 5, 10) / 2);
			polygon.setDistance1(unsigned(start + 15, 10));
			polygon.setAngle2(unsigned(start + 25, 10) / 2);
			polygon.setDistance2(unsigned(start + 35, 10));
			polygon.setAngle3(unsigned(start + 45, 10) / 2);
			polygon.setDistance3(unsigned(start + 55, 10));
			polygon.setAngle4(unsigned(start + 65, 10) / 2);
			polygon.setDistance4(unsigned(start + 75, 10));
			return polygon;
		}
		return null;
	}
	
	/**
	 * Each character '0'-'W' or '`'-'w' carries 6 bits, most significant first. Returns false for
	 * a null payload or any other character.
	 */
	private boolean unarmour(String payload) {
		if (payload == null) {
			return false;
		}
		// Sized before the characters are checked; after a bad character the array is part filled,
		// but parse returns null.
		bits = new boolean[payload.length() * 6];
		for (int i = 0; i < payload.length(); i++) {
			char c = payload.charAt(i);
			// Characters 'X' to '_' carry no value.
			if (c < '0' || c > 'w' || (c > 'W' && c < '`')) {
				return false;
			}
			// '0' gives 0 and 'W' 39; from '`' on, 8 is also taken off, so '`' gives 40 and 'w'
			// 63.
			int value = c - 48;
			if (value > 40) {
				value -= 8;
			}
			for (int b = 0; b < 6; b++) {
				// 0x20 >> b picks the bits most significant first.
				bits[i * 6 + b] = (value & (0x20 >> b)) != 0;
			}
		}
		return true;
	}
	
	private int unsigned(int start, int length) {
		int value = 0;
		// Callers check bits.length first; a field past the end throws. Lengths up to 31 stay
		// non-negative, and the longest read is 30.
		for (int i = start; i < start + length; i++) {
			value = (value << 1) | (bits[i] ? 1 : 0);
		}
		return value;
	}
	
	/**
	 * Two's complement: the first bit of the field is the sign.
	 */
	private int signed(int start, int length) {
		int value = unsigned(start, length);
		if (bits[start]) {
			// Example: 8 bits all set read 255 unsigned, and 255 - 256 = -1.
			value -= 1 << length;
		}
		return value;
	}
}
