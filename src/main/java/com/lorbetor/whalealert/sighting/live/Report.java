package com.lorbetor.whalealert.sighting.live;

/**
 * One row of the report form: its label, the text shown for its value, the kind of picker it
 * opens and the SightingDataStore key it edits.
 */
public class Report {

    /**
     * These are the type codes getType returns; each value from 0 through 10 is distinct.
     */
    public static final int SPECIES = 0;
    public static final int INDVIDUALS = 1;
    public static final int DATE = 2;
    public static final int TIME = 3;
    public static final int PHOTO = 4;
    public static final int COMMENTS = 5;
    public static final int LOCATION = 6;
    public static final int SPACE = 7;
    public static final int NAME = 8;
    public static final int EMAIL = 9;
    public static final int PHONE = 10;

    private String description;
    /**
     * setting is the only field that can change after construction.
     */
    private String setting;
    private int type;
    /**
     * This is a SightingDataStore key, separate from the type code.
     */
    private int dataStoreKey;

    public Report(String description, String setting, int type, int dataStoreKey) {
        this.description = description;
        this.setting = setting;
        this.type = type;
        this.dataStoreKey = dataStoreKey;
    }

    public String getDescription() {
        return description;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public int getType() {
        return type;
    }

    public int getDataStoreKey() {
        return dataStoreKey;
    }
}
