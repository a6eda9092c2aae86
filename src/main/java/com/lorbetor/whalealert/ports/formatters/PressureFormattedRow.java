/*
 * Formats a pressure reading by scaling the raw value and printing two decimals, reusing
 * FormattedRow for everything but the value.
 */
package com.lorbetor.whalealert.ports.formatters;

import java.text.DecimalFormat;
import java.util.Map;

public class PressureFormattedRow extends FormattedRow {
    /**
     * These shadow the parent's private fields; units is forced to empty, so the units passed to
     * the constructor never show in getValue.
     */
    private String valueTag;
    private String units;


    public PressureFormattedRow(String xmlTag, String tag, String desc, String units)
    {
        super(xmlTag, tag, desc, units);

        valueTag = tag;

        this.units = "";
    }

    public static String formatPressure(String tempStr)
    {
        if (tempStr == null)
            return null;

        // For example "1013" becomes 29.91; a non-numeric string throws NumberFormatException.
        double value = Double.parseDouble(tempStr) * .0295301;

        DecimalFormat format = new DecimalFormat("#00.00");

        return format.format(value);
    }

    @Override
    public String getValue(Map<String, String> observations) {
        if (!FormatterUtils.checkSensorOperative(observations.get(valueTag))) {
            return FormatterUtils.SENSOR_INOPERATIVE;
        }

        return formatPressure(observations.get(valueTag))
                +" "+units;

    }
}
