/*
 * Displays a value already pulled out of an observations map, with a fixed label and units; the
 * map passed to its methods is ignored, and it has no tag, timestamp or trend.
 */
package com.lorbetor.whalealert.ports.formatters;

import com.lorbetor.whalealert.ports.ObservationsWithFormatter;

import java.util.List;
import java.util.Map;

public class SimpleFormattedRow implements IFormattedRow {

    private String desc;
    private String value;
    private String units;

    public SimpleFormattedRow(String desc, String value, String units)
    {
        this.value = value;
        this.desc = desc;
        this.units = units;
    }

    @Override
    public String getXmlTag() {
        return null;
    }

    @Override
    public String getDescription() {
        return desc;
    }

    @Override
    public String getValue(Map<String, String> observations) {

        // An inoperative value replaces the text entirely; otherwise value and units are joined by
        // a space, so "3" and "ft" give "3 ft".
        if (!FormatterUtils.checkSensorOperative(value)) {
            return FormatterUtils.SENSOR_INOPERATIVE;
        }

        return value + " " + units;
    }

    @Override
    public String getTimeStamp(Map<String, String> observations) {
        return null;
    }

    @Override
    public String getTrend(Map<String, String> observations) {
        return null;
    }

    /**
     * Adds nothing, not even itself, to obsFmts.
     */
    @Override
    public void processObservations(Map<String, String> observations, List<ObservationsWithFormatter> obsFmts) {

    }
}
