package com.lorbetor.whalealert.ais.parser;

import com.lorbetor.whalealert.ais.message.Fragment;
import com.lorbetor.whalealert.ais.message.RawMessage;

/**
 * Joins the fragments of multi-part messages. Parts must come in order: part 1 starts a new
 * message, and a part that does not follow the last one kept drops the message being assembled.
 */
public class RawMessageAssembler {
	/**
	 * Null while no multi-part message is being assembled.
	 */
	private StringBuilder payload = null;
	private int totalFragments;
	private int lastFragment;
	
	/**
	 * Returns the whole message when this fragment completes it (a single-part message at once),
	 * else null. A single-part message leaves a multi-part message being assembled untouched.
	 */
	public RawMessage addFragment(Fragment fragment) {
		int total = fragment.getTotalFragments();
		int current = fragment.getCurrentFragment();
		
		// Returned at once, without touching the state of a multi-part message.
		if (total == 1) {
			return new RawMessage(fragment.getPayload());
		}
		if (current == 1) {
			// Part 1 always restarts, throwing away any unfinished message.
			payload = new StringBuilder();
			totalFragments = total;
		} else if (payload == null || total != totalFragments || current != lastFragment + 1) {
			payload = null;
			return null;
		}
		payload.append(fragment.getPayload());
		lastFragment = current;
		
		if (current == total) {
			RawMessage rawMessage = new RawMessage(payload.toString());
			// Cleared so that a late part cannot add to a finished message.
			payload = null;
			return rawMessage;
		}
		return null;
	}
}
