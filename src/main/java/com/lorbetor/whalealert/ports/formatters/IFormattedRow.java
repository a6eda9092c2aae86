/*
 * Contract shared by row formatters: a tag and description; value, timestamp and trend read from
 * an observations map; and processObservations, which appends the rows to display to a list.
 */
package com.lorbetor.whalealert.ports.formatters;

import com.lorbetor.whalealert.ports.ObservationsWithFormatter;

import java.util.List;
import java.util.Map;

public interface IFormattedRow {
    public String getXmlTag();
    public String getDescription();
    public String getValue(Map<String, String> observations);
    public String getTimeStamp(Map<String, String> observations);
    public String getTrend(Map<String, String> observations);
    public void processObservations(Map<String, String> observations, List<ObservationsWithFormatter> obsFmts);
}
