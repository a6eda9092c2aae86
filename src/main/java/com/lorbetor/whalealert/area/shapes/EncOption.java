package com.lorbetor.whalealert.area.shapes;

import java.util.HashMap;
import java.util.Map;

/**
 * General class for Maps shape overlays, which add our additional properties.
 */

public class EncOption {
    /**
     * Starts empty, so getProperty returns null for any key until properties are set.
     */
    Map<String, String> prop = new HashMap<String, String>();

    public Map<String, String> getPropertys() { return prop; }

    public void setPropertys(Map<String, String> propertys) {
        this.prop = propertys;
    }

    public String getProperty(String key) {
        return prop.get(key);
    }

    /**
     * Returns the value previously stored under the key, or null if there was none.
     */
    public String setProperty(String key, String value) { return prop.put(key, value); }

}
