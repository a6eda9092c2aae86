/*
 * Expands one wave observations map into three display rows, wave height in feet, peak direction
 * and peak period in seconds, rather than displaying a row of its own, whose description and value
 * are null.
 */
package com.lorbetor.whalealert.ports.formatters;

import com.lorbetor.whalealert.ports.ObservationsWithFormatter;

import java.util.List;
import java.util.Map;

public class WaveFormattedRow implements IFormattedRow {
    private String xmlTag;

    public WaveFormattedRow(String xmlTag) {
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
        // Hands back the raw "trend" entry without mapping codes to words as FormattedRow does.
        return observations.get("trend");
    }

    @Override
    public void processObservations(Map<String, String> observations, List<ObservationsWithFormatter> obsFmts) {
        // Rows are appended in height, direction, period order, each a SimpleFormattedRow holding
        // the extracted string and sharing this map; peakPeriod "8" shows as "8 s", and a missing
        // key passes null on to the operative check.
        String sigHeight = observations.get("sigHeight");
        SimpleFormattedRow simpleFormattedRow = new SimpleFormattedRow("Wave Height", sigHeight, "ft");
        ObservationsWithFormatter ofs = new ObservationsWithFormatter(simpleFormattedRow, observations);
        obsFmts.add(ofs);
        String peakDirection = observations.get("peakDirection");
        SimpleFormattedRow simpleFormattedRow1 = new SimpleFormattedRow("Peak Direction", peakDirection, "");
        ObservationsWithFormatter ofs1 = new ObservationsWithFormatter(simpleFormattedRow1, observations);
        obsFmts.add(ofs1);
        String peakPeriod = observations.get("peakPeriod");
        SimpleFormattedRow simpleFormattedRow2 = new SimpleFormattedRow("Peak Period", peakPeriod, "s");
        ObservationsWithFormatter ofs2 = new ObservationsWithFormatter(simpleFormattedRow2, observations);
        obsFmts.add(ofs2);
    }
}
