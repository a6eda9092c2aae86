/*
 * Unit tests of the AIS decoder on NMEA sentences, with no Android runtime. They check checksum
 * validation, which sentence prefixes are accepted, and that each malformed input gives null from
 * AISParser.process rather than an exception. They also check that a multi-sentence message is
 * assembled only by the same parser instance that saw its first part. The decode tests check the
 * fields of a type 1 position report and a type 8 area notice with circle and polygon shapes.
 */
package com.lorbetor.whalealert.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorbetor.whalealert.ais.message.Fragment;
import com.lorbetor.whalealert.ais.message.Message;
import com.lorbetor.whalealert.ais.message.Message01;
import com.lorbetor.whalealert.ais.message.Message08;
import com.lorbetor.whalealert.ais.message.Message8Shapes.Message8Circle;
import com.lorbetor.whalealert.ais.message.Message8Shapes.Message8Polygon;
import com.lorbetor.whalealert.ais.parser.FragmentParser;

import org.junit.Test;

/**
 * The AIS decoder on lines of stubs/data/ais.txt.
 */
public class AISParserTest {
	/** Type 1 from MMSI 367000001 at 41.90,-70.40, 12.3 knots, course 45.6, heading 46. */
	static final String POSITION = "!AIVDM,1,1,,B,15Mwqh@01srug00GvK81j1Lt0000,0*40";
	/** Area notice 2 (stay clear) from 123456789, 13 Dec 06:00 for 2880 min, circle at 42.60,-70.20. */
	static final String CIRCLE = "!AIVDM,1,1,,A,81mg=5@0EP31Hlh05`0MwML1>0<438000,0*64";
	/** The same notice with the checksum changed. */
	static final String CIRCLE_BAD_CHECKSUM = "!AIVDM,1,1,,A,81mg=5@0EP31Hlh05`0MwML1>0<438000,0*65";
	/** Notice 3 split over two sentences, circle at 42.00,-69.50. */
	static final String TWO_PART_1 = "!AIVDM,2,1,3,A,81mg=5@0EP71plh05`0N,0*11";
	/**
	 * Only decodes as the second half of TWO_PART_1; sent alone it is dropped.
	 */
	static final String TWO_PART_2 = "!AIVDM,2,2,3,A,0gN1<qp438000,0*0F";
	/** Polygon, scale 0: 90 degrees 10, 180 degrees 10, 270 degrees 10, then 0 0. */
	static final String POLYGON = "!AIVDM,1,1,,A,81mg=5@0EP80plh05`42l0aJ0:Qh2P000,0*41";

	@Test
	public void acceptsValidChecksum() {
		// FragmentParser only splits the sentence into its fields; the payload comes back as raw
		// text, not decoded.
		Fragment fragment = new FragmentParser().parse(CIRCLE);
		assertNotNull(fragment);
		assertEquals(1, fragment.getTotalFragments());
		assertEquals(1, fragment.getCurrentFragment());
		assertEquals("81mg=5@0EP31Hlh05`0MwML1>0<438000", fragment.getPayload());
	}

	@Test
	public void rejectsBadChecksum() {
		// A checksum mismatch gives null, not an exception.
		assertNull(new AISParser().process(CIRCLE_BAD_CHECKSUM));
	}

	@Test
	public void acceptsOwnVesselSentence() {
		// The own-vessel sentence form is accepted alongside the received form and carries the
		// same MMSI as POSITION.
		Message message = new AISParser().process("!AIVDO,1,1,,,15Mwqh@01srug00GvK81j1Lt0000,0*00");
		assertEquals(367000001, message.getSourceMmsi());
	}

	@Test
	public void rejectsOtherSentences() {
		AISParser parser = new AISParser();
		// Each case gives null: a different prefix, the checksum cut off, missing fields, a part
		// number above the total, an empty string and null.
		assertNull(parser.process(CIRCLE.replace("!AIVDM", "!BSVDM")));
		assertNull(parser.process(CIRCLE.substring(0, CIRCLE.length() - 3)));
		assertNull(parser.process("!AIVDM,1,1,,A*16"));
		assertNull(parser.process("!AIVDM,3,4,,A,81mg,0*22"));
		assertNull(parser.process(""));
		assertNull(parser.process(null));
	}

	@Test
	public void rejectsBadPayloads() {
		AISParser parser = new AISParser();
		// Each of these payloads fails to decode into a message, and process gives null instead of
		// throwing.
		assertNull(parser.process("!AIVDM,1,1,,A,81mg,0*25"));
		assertNull(parser.process("!AIVDM,1,1,,A,81m~,0*3C"));
		assertNull(parser.process("!AIVDM,1,1,,A,E1mg=5@0EP31Hlh05`0MwML1>0<438000,0*19"));
	}

	@Test
	public void assemblesTwoParts() {
		AISParser parser = new AISParser();
		// The first part alone gives null; the parser keeps it and returns the whole message on
		// the second part, so both calls must use the same instance.
		assertNull(parser.process(TWO_PART_1));
		Message08 message = (Message08) parser.process(TWO_PART_2);
		assertEquals(3, message.getNoticeDescription());
		Message8Circle circle = (Message8Circle) message.getShape();
		// Coordinates are decoded to degrees; the 1e-4 tolerance allows for the fixed-point
		// rounding of the payload.
		assertEquals(42.00, circle.getLatitude(), 0.0001);
		assertEquals(-69.50, circle.getLongitude(), 0.0001);
	}

	@Test
	public void dropsSecondPartWithoutFirst() {
		// A fresh parser holds no first part, so a second part with nothing to join is discarded.
		assertNull(new AISParser().process(TWO_PART_2));
	}

	@Test
	public void decodesPositionReport() {
		Message01 message = (Message01) new AISParser().process(POSITION);
		assertEquals(1, message.getType());
		assertEquals(367000001, message.getSourceMmsi());
		assertEquals(41.90, message.getLatitude(), 0.00001);
		assertEquals(-70.40, message.getLongitude(), 0.00001);
		assertEquals(12.3, message.getSpeedOverGround(), 0.001);
		assertEquals(45.6, message.getCourseOverGround(), 0.001);
		assertEquals(46, message.getTrueHeading());
	}

	@Test
	public void decodesAreaNotice() {
		Message08 message = (Message08) new AISParser().process(CIRCLE);
		assertEquals(8, message.getType());
		assertEquals(123456789, message.getSourceMmsi());
		assertEquals(1, message.getDesignatedAreaCode());
		assertEquals(22, message.getFunctionalId());
		assertEquals(2, message.getNoticeDescription());
		assertEquals(12, message.getStartMonth());
		assertEquals(13, message.getStartDay());
		assertEquals(6, message.getStartHour());
		assertEquals(0, message.getStartMin());
		assertEquals(2880, message.getDuration());
	}

	@Test
	public void decodesCircleWithSignedCoordinates() {
		Message08 message = (Message08) new AISParser().process(CIRCLE);
		Message8Circle circle = (Message8Circle) message.getShape();
		assertEquals(0, circle.getShapeId());
		assertEquals(42.60, circle.getLatitude(), 0.0001);
		assertEquals(-70.20, circle.getLongitude(), 0.0001);
		// The raw radius is 200 with scale factor 1; BuoyManagerTest sees this same notice drawn
		// as a 2000 m circle.
		assertEquals(200, circle.getRadius());
		assertEquals(1, circle.getScaleFactor());
	}

	@Test
	public void decodesPolygonAnglesAndDistances() {
		Message08 message = (Message08) new AISParser().process(POLYGON);
		assertTrue(message.getShape() instanceof Message8Polygon);
		Message8Polygon polygon = (Message8Polygon) message.getShape();
		assertEquals(4, polygon.getShapeId());
		assertEquals(0, polygon.getScaleFactor());
		// Polygon points are stored as angle and distance pairs; the last pair of zeros marks an
		// unused point.
		assertEquals(90, polygon.getAngle1());
		assertEquals(10, polygon.getDistance1());
		assertEquals(180, polygon.getAngle2());
		assertEquals(10, polygon.getDistance2());
		assertEquals(270, polygon.getAngle3());
		assertEquals(10, polygon.getDistance3());
		assertEquals(0, polygon.getAngle4());
		assertEquals(0, polygon.getDistance4());
	}
}
