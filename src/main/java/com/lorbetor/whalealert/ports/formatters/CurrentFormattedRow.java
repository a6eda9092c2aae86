/*
 * Expands one observations map into two display rows, current speed in knots and current
 * direction, rather than showing a row itself; its own description and value are null.
 */
package com.lorbetor.whalealert.ports.formatters;

import com.lorbetor.whalealert.ports.ObservationsWithFormatter;

import java.util.List;
import java.util.Map;

public class CurrentFormattedRow implements IFormattedRow {
    private String xmlTag;

    public CurrentFormattedRow(String xmlTag) {
        this.xmlTag = xmlTag;
    }

    @Override
    public String getXmlTag() {
        return xmlTag;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getValue(Map<String, String> observations) {
        return null;
    }

    @Override
    public String getTimeStamp(Map<String, String> observations) {
        return null;
    }

    @Override
    public String getTrend(Map<String, String> observations) {
        // Returns the raw "trend" entry, unlike FormattedRow, which maps trend codes to words.
        return observations.get("trend");
    }

    @Override
    public void processObservations(Map<String, String> observations, List<ObservationsWithFormatter> obsFmts) {
        // Each extracted value is copied into a SimpleFormattedRow, so speed "1.2" becomes "1.2
        // kn"; both new rows keep a reference to the same observations map and are appended speed
        // first.
        String speed = observations.get("speed");
        SimpleFormattedRow simpleFormattedRow = new SimpleFormattedRow("Current Speed", speed, "kn");
        ObservationsWithFormatter ofs = new ObservationsWithFormatter(simpleFormattedRow, observations);
        obsFmts.add(ofs);
        String direction = observations.get("direction");
        SimpleFormattedRow simpleFormattedRow1 = new SimpleFormattedRow("Current Direction", direction, "");
        ObservationsWithFormatter ofs1 = new ObservationsWithFormatter(simpleFormattedRow1, observations);
        obsFmts.add(ofs1);
    }
}
