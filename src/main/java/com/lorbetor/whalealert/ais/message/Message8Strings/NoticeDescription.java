/*
 * Maps an integer notice code to readable text by using the code directly as an array index. The
 * table holds 128 entries, so codes 0 to 127 each have text, and any code outside that range gets
 * the fallback string "Undefined Message". Gaps in the code list are filled with "(reserved for
 * future use)" entries rather than left out, which keeps every later entry at its own code. Lookup
 * has no state beyond the array, so repeated calls with the same index return the same string.
 */
package com.lorbetor.whalealert.ais.message.Message8Strings;

/**
 * Area notice descriptions, indexed by notice type code.
 */
public class NoticeDescription {
	/**
	 * An entry's position is its code, so inserting or removing an entry shifts the meaning of
	 * every code after it. For example, index 1 is "Caution Area: Right Whales Detected", index
	 * 126 is the cancellation entry, and index 127 is "Undefined (default)". The field is a
	 * non-static instance initializer, so each NoticeDescription builds its own array, and because
	 * it is package-visible and not final, code in the same package can replace or alter it.
	 */
	String [] notice = { 
			"Caution Area: No Whales Detected",
			"Caution Area: Right Whales Detected",
			"Caution Area: Marine mammals in area - stay clear",
			"Caution Area: Marine mammals in area - report sightings",
			"Caution Area: Protected habitat - reduce speed",
			"Caution Area: Protected habitat - stay clear",
			"Caution Area: Protected habitat - no fishing or anchoring",
			"Caution Area: Derelicts (drifting objects)",
	        "Caution Area: Traffic congestion",
	        "Caution Area: Marine event",
	        "Caution Area: Divers down",
	        "Caution Area: Swim area",
	        "Caution Area: Dredge operations",
	        "Caution Area: Survey operations",
	        "Caution Area: Underwater operation",
	        "Caution Area: Seaplane operations",
	        "Caution Area: Fishery - nets in water",
	        "Caution Area: Cluster of fishing vessels",
	        "Caution Area: Fairway closed",
	        "Caution Area: Harbour closed",
	        "Caution Area: Risk (define in Associated text field)",
	        "Caution Area: Underwater vehicle operation",
	    "(reserved for future use)",
	        "Environmental Caution Area: Storm front (line squall)",
	        "Environmental Caution Area: Hazardous sea ice",
	        "Environmental Caution Area: Storm warning (storm cell or line of storms)",
	        "Environmental Caution Area: High wind",
	        "Environmental Caution Area: High waves",
	        "Environmental Caution Area: Restricted visibility (fog, rain, etc.)",
	        "Environmental Caution Area: Strong currents",
	        "Environmental Caution Area: Heavy icing",
	    "(reserved for future use)",
	        "Restricted Area: Fishing prohibited",
	        "Restricted Area: No anchoring.",
	        "Restricted Area: Entry approval required prior to transit",
	        "Restricted Area: Entry prohibited",
	        "Restricted Area: Active military OPAREA",
	        "Restricted Area: Firing - danger area.",
	        "Restricted Area: Drifting Mines",
	    "(reserved for future use)",
	        "Anchorage Area: Anchorage open",
	        "Anchorage Area: Anchorage closed",
	        "Anchorage Area: Anchoring prohibited",
	        "Anchorage Area: Deep draft anchorage",
	        "Anchorage Area: Shallow draft anchorage",
	        "Anchorage Area: Vessel transfer operations",
	        "(reserved for future use)",
	        "(reserved for future use)",
	        "(reserved for future use)",
	        "(reserved for future use)",
	        "(reserved for future use)",
	        "(reserved for future use)",
	        "(reserved for future use)",
	        "(reserved for future use)",
	        "(reserved for future use)",
	        "(reserved for future use)",
	        "Security Alert - Level 1",
	        "Security Alert - Level 2",
	        "Security Alert - Level 3",
	        "(reserved for future use)",
	    "(reserved for future use)",
	        "(reserved for future use)",
	        "(reserved for future use)",
	        "(reserved for future use)",
	        "Distress Area: Vessel disabled and adrift",
	        "Distress Area: Vessel sinking",
	        "Distress Area: Vessel abandoning ship",
	        "Distress Area: Vessel requests medical assistance",
	        "Distress Area: Vessel flooding",
	        "Distress Area: Vessel fire/explosion",
	        "Distress Area: Vessel grounding",
	        "Distress Area: Vessel collision",
	        "Distress Area: Vessel listing/capsizing",
	        "Distress Area: Vessel under assault",
	        "Distress Area: Person overboard",
	        "Distress Area: SAR area",
	        "Distress Area: Pollution response area",
	        "(reserved for future use)",
	        "(reserved for future use)",
	        "(reserved for future use)",
	        "Instruction: Contact VTS at this point/juncture",
	        "Instruction: Contact Port Administration at this point/juncture",
	        "Instruction: Do not proceed beyond this point/juncture",
	        "Instruction: Await instructions prior to proceeding beyond this point/juncture",
	        "Proceed to this location - await instructions",
	        "Clearance granted - proceed to berth",
	    "(reserved for future use)",
	    "(reserved for future use)",
	        "Information: Pilot boarding position",
	        "Information: Icebreaker waiting area",
	        "Information: Places of refuge",
	        "Information: Position of icebreakers",
	        "Information: Location of response units",
	        "VTS active target",
	        "Rouge or suspicious vessel",
	        "Vessel requesting non-distress assistance",
	        "Chart Feature: Sunken vessel",
	        "Chart Feature: Submerged object",
	        "Chart Feature: Semi-submerged object",
	        "Chart Feature: Shoal area",
	        "Chart Feature: Shoal area due north",
	        "Chart Feature: Shoal area due east",
	        "Chart Feature: Shoal area due south",
	        "Chart Feature: Shoal area due west",
	        "Chart Feature: Channel obstruction",
	        "Chart Feature: Reduced vertical clearance",
	        "Chart Feature: Bridge closed",
	        "Chart Feature: Bridge partially open",
	        "Chart Feature: Bridge fully open",
	    "(reserved for future use)",
	    "(reserved for future use)",
	    "(reserved for future use)",
	        "Report from ship: Icing info",
	    "(reserved for future use)",
	        "Report from ship: Miscellaneous information - define in Associated text field",
	    "(reserved for future use)",
	    "(reserved for future use)",
	    "(reserved for future use)",
	    "(reserved for future use)",
	    "(reserved for future use)",
	        "Route: Recommended route",
	        "Route: Alternative route",
	        "Route: Recommended route through ice",
	    "(reserved for future use)",
	    "(reserved for future use)",
	    "Other - Define in associated text field",
	    "Cancellation - cancel area as identified by Message Linkage ID",
	    "Undefined (default)" };

	/**
	 * Returns the entry at the given index, or "Undefined Message" for any index the array cannot
	 * hold. That fallback differs from the in-table texts: getNotice(127) returns "Undefined
	 * (default)", while getNotice(128) and getNotice(-1) both return "Undefined Message". Reserved
	 * codes such as 22 return "(reserved for future use)", not the fallback.
	 */
	public String getNotice(int index) {
		// Reads notice.length on each call, so the upper bound follows whatever array the field
		// holds; with 128 entries, 128 and above are rejected.
		if (index >= notice.length) {
			return "Undefined Message";
		}
		// Negative indexes would otherwise throw ArrayIndexOutOfBoundsException; this check turns
		// them into the same fallback text.
		if (index < 0) {
			return "Undefined Message";
		}
		// Reached only for 0 to length minus 1, so the array access cannot go out of bounds.
		return notice[index];
	}
}
