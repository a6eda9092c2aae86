/*
 * Holds the draft report as one static map from the int keys below to text values. SightingManager
 * uses these keys as indices into its field-name array, so STATUS must stay the highest.
 */
package com.lorbetor.whalealert.core.upload.store;

import java.util.HashMap;
import java.util.Map;

/**
 * The draft report shared by ReportActivity and its pickers, one value per key.
 */
public class SightingDataStore {

    public static final int SPECIES = 0;
    public static final int INDVIDUALS = 1;
    public static final int DATE = 2;
    public static final int TIME = 3;
    public static final int PHOTO_DESCRIPTION = 4;
    public static final int PHOTO = 5;
    public static final int COMMENTS = 6;
    public static final int LOCATION = 7;
    /**
     * Has no form field name, so storeSighting leaves it out of stored reports.
     */
    public static final int NONE = 8;
    public static final int NAME = 9;
    public static final int EMAIL = 10;
    public static final int PHONE = 11;
    public static final int STATUS = 12;

    /**
     * A HashMap, so putting a key again replaces its value; it is static and shared by every
     * caller.
     */
    private static final Map<Integer, String> dataStore = new HashMap<Integer, String>();

    public static Map<Integer, String> getDataStore() {
        return dataStore;
    }
}
