/*
 * Checks that SpotterDateUtil reads both the space-separated form and the ISO "T...Z" form as UTC,
 * and that it returns null for another layout or for an out-of-range month.
 */
package com.lorbetor.whalealert.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SpotterDateUtilTest {

    @Test
    public void readsSightingAndBuoyFormsAsUtcAndRejectsOtherText() {
        SpotterDateUtil util = new SpotterDateUtil();
        // 2015-07-17 12:40:00 UTC
        assertEquals(1437136800000L, util.convertSpotterDateToDate("2015-07-17 12:40:00").getTime());
        // A fraction of .123456 seconds gives 123 ms, so digits past the millisecond are dropped.
        assertEquals(1437136800123L, util.convertSpotterDateToDate("2015-07-17T12:40:00.123456Z").getTime());
        assertEquals(1437136800000L, util.convertSpotterDateToDate("2015-07-17T12:40:00Z").getTime());
        assertNull(util.convertSpotterDateToDate("17/07/2015 12:40"));
        assertNull(util.convertSpotterDateToDate("2015-13-17 12:40:00"));
    }
}
