package com.lorbetor.whalealert.ais.parser;

import com.lorbetor.whalealert.ais.message.Fragment;

/**
 * Reads one NMEA 0183 sentence of the form
 * {@code !AIVDM,<count>,<number>,<sequence id>,<channel>,<payload>,<fill bits>*<checksum>}.
 * Only AIVDM (other stations) and AIVDO (own station) sentences are read.
 */
public class FragmentParser {
	
	/**
	 * Returns null for null, for any other sentence, for a missing or wrong checksum (two hex
	 * digits, the XOR of every character between '!' and '*') and for a part count or number
	 * that is not 1 to 9 with the number not above the count.
	 */
	public Fragment parse(String sentence) {
		if (sentence == null) {
			return null;
		}
		// Trimming drops the line ending, so the checksum can be found at the very end.
		String s = sentence.trim();
		if (!s.startsWith("!AIVDM,") && !s.startsWith("!AIVDO,")) {
			return null;
		}
		int star = s.lastIndexOf('*');
		// Exactly two characters must follow the star; anything after the checksum rejects the
		// sentence.
		if (star < 0 || star != s.length() - 3) {
			return null;
		}
		int checksum = 0;
		// Starts after the '!' and stops before the '*'.
		for (int i = 1; i < star; i++) {
			checksum ^= s.charAt(i);
		}
		int given;
		try {
			given = Integer.parseInt(s.substring(star + 1), 16);
		} catch (NumberFormatException e) {
			return null;
		}
		if (given != checksum) {
			return null;
		}
		
		// The -1 keeps empty fields, such as the sequence id of a single-part message.
		String[] fields = s.substring(0, star).split(",", -1);
		// Seven fields, the last being the fill bits.
		if (fields.length != 7) {
			return null;
		}
		int total;
		int current;
		try {
			total = Integer.parseInt(fields[1]);
			current = Integer.parseInt(fields[2]);
		} catch (NumberFormatException e) {
			return null;
		}
		if (total < 1 || total > 9 || current < 1 || current > total) {
			return null;
		}
		
		Fragment fragment = new Fragment();
		fragment.setTotalFragments(total);
		fragment.setCurrentFragment(current);
		// Only the payload is kept: channel, sequence id and fill bits are not carried on.
		fragment.setPayload(fields[5]);
		return fragment;
	}
}
