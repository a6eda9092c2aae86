/*
 * Holds the one process-wide list that SightingAdditionalDataReader appends to; getSightings hands
 * out the list itself.
 */
package com.lorbetor.whalealert.reported.additionaldata;

import java.util.ArrayList;
import java.util.List;

public class SightingAdditionalDataStore {

    static List<SightingAdditionalData> sharkSightings = new ArrayList<SightingAdditionalData>();

    public static List<SightingAdditionalData> getSightings()
    {
        return sharkSightings;
    }
}
