package com.lorbetor.whalealert.buoy.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of buoys shared by the reader and the marker builder; getInstance is not
 * synchronized.
 */
public class BouyDataStore {

    private static BouyDataStore mInstance = null;
    List<Bouy> bouys = new ArrayList<Bouy>();

    public static BouyDataStore getInstance() {
        if (mInstance == null) {
            mInstance = new BouyDataStore();
        }
        return mInstance;
    }

    /**
     * Returns the live list itself, so callers see later additions until the next clear.
     */
    public List<Bouy> getBouys() {
        return bouys;
    }

    public void add(Bouy b) {
        bouys.add(b);
    }

    /**
     * Starts a new list, so a marker pass still reading the earlier one is not disturbed.
     */
    public void clear() {
        bouys = new ArrayList<Bouy>();
    }
}
