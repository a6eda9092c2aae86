package com.lorbetor.whalealert.area.shapes;

import java.util.HashMap;
import java.util.Map;

public class EncShape {
    /**
     * Shared property store for shapes; starts empty so lookups return null until it is filled.
     */
    Map<String, String> prop = new HashMap<String, String>();

    public Map<String, String> getPropertys() { return prop; }

    public void setPropertys(Map<String, String> propertys) {
        this.prop = propertys;
    }

    /**
     * Despite its name this replaces the property map rather than reading it.
     */
    public void getPropertys(Map<String, String> propertys) { this.prop = propertys; }

    public String getProperty(String key) {
        return prop.get(key);
    }

}
