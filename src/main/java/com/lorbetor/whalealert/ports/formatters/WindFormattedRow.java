/*
 * Turns one wind observation map into three display rows: wind speed, wind direction and wind
 * gust. processObservations appends each row to the caller's list, paired with the same
 * observations map. The wind row has no description, value or time stamp of its own, so those
 * methods return null. Only the trend is read from the map.
 */
package com.lorbetor.whalealert.ports.formatters;

import com.lorbetor.whalealert.ports.ObservationsWithFormatter;

import java.util.List;
import java.util.Map;

/**
 * Expands one wind reading into speed, direction and gust rows.
 */
public class WindFormattedRow implements IFormattedRow {
    /**
     * The XML tag this formatter is registered under, returned unchanged by getXmlTag.
     */
    private String xmlTag;

    public WindFormattedRow(String xmlTag) {
        this.xmlTag = xmlTag;
    }

    @Override
    public String getXmlTag() {
        return xmlTag;
    }

    @Override
    public String getDescription() {
        // Null because the three rows added in processObservations carry the labels and values.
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
        // Reads the "trend" key as is, so the result is null when the map has no trend.
        return observations.get("trend");
    }

    @Override
    public void processObservations(Map<String, String> observations, List<ObservationsWithFormatter> obsFmts) {
        // The rows are appended in the order speed, direction, gust. Speed and gust carry the "kn"
        // unit, and direction carries an empty unit.
        obsFmts.add(new ObservationsWithFormatter(
                new SimpleFormattedRow("Wind Speed", observations.get("speed"), "kn"), observations));
        obsFmts.add(new ObservationsWithFormatter(
                new SimpleFormattedRow("Wind Direction", observations.get("direction"), ""), observations));
        obsFmts.add(new ObservationsWithFormatter(
                new SimpleFormattedRow("Wind Gust", observations.get("gust"), "kn"), observations));
    }
}
