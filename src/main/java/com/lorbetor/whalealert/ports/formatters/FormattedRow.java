/*
 * Formats one observation as a labelled row: valueTag picks the entry out of the observations map,
 * units are appended, and processObservations adds this formatter itself, paired with the map, to
 * the display list. The static getTrend turns a numeric trend code into a word.
 */
package com.lorbetor.whalealert.ports.formatters;

import com.lorbetor.whalealert.ports.ObservationsWithFormatter;

import java.util.List;
import java.util.Map;

public class FormattedRow implements IFormattedRow {
    private String xmlTag;
    private String desc;
    private String valueTag;
    private String units;

    public FormattedRow(String xmlTag, String tag, String desc, String units)
    {
        this.xmlTag = xmlTag;
        this.desc = desc;
        this.units = units;
        this.valueTag = tag;
    }

    @Override
    public String getXmlTag() {
        return xmlTag;
    }

    @Override
    public String getDescription() {
        return desc;
    }

    @Override
    public String getValue(Map<String, String> observations) {
        // An inoperative reading replaces the whole value, so no units are appended; otherwise
        // "12" with units "kn" gives "12 kn".
        if (!FormatterUtils.checkSensorOperative(observations.get(valueTag))) {
            return FormatterUtils.SENSOR_INOPERATIVE;
        }

        return observations.get(valueTag) + " " + units;
    }

    @Override
    public String getTimeStamp(Map<String, String> observations) {
        return observations.get("timeStamp");
    }

    @Override
    public String getTrend(Map<String, String> observations) {
        String trndStr = observations.get("trend");
        return getTrend(trndStr);
    }

    @Override
    public void processObservations(Map<String, String> observations, List<ObservationsWithFormatter> obsFmts) {
        ObservationsWithFormatter ofs = new ObservationsWithFormatter(this, observations);
        obsFmts.add(ofs);
    }

    /**
     * Only "0", "1" and "2" map to steady, decreasing and increasing; null or any other code
     * yields null, which PortAdapter treats as no trend.
     */
    public static String getTrend(String trndStr) {
        if (trndStr == null)
            return null;

        if (trndStr.equals("0"))
            return "steady";
        else if (trndStr.equals("1"))
            return "decreasing";
        else if (trndStr.equals("2"))
            return "increasing";
        else
            return null;

    }
}
