package com.lorbetor.whalealert.ports;

import com.lorbetor.whalealert.ports.formatters.IFormattedRow;

import java.util.Map;

/**
 * One display row: the formatter that turns the observations into text, and the observations.
 */
public class ObservationsWithFormatter {
    private IFormattedRow formatter;
    private Map<String, String> observations;

    /**
     * The map is stored as given, so later changes to it show up in the row.
     */
    public ObservationsWithFormatter(IFormattedRow formatter, Map<String, String> observations) {
        this.formatter = formatter;
        this.observations = observations;
    }

    public IFormattedRow getFormatter() {
        return formatter;
    }

    public Map<String, String> getObservations() {
        return observations;
    }
}
