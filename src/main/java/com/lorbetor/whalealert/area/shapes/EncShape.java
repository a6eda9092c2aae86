/*
 * Base for the shape wrappers: a string-keyed property map that getPropertys exposes directly and
 * setPropertys replaces by reference.
 */
package com.lorbetor.whalealert.area.shapes;

import java.util.HashMap;
import java.util.Map;

public class EncShape {
    Map<String, String> prop = new HashMap<String, String>();

    public Map<String, String> getPropertys() { return prop; }

    public void setPropertys(Map<String, String> propertys) {
        this.prop = propertys;
    }

    public String getProperty(String key) {
        return prop.get(key);
    }

}
