/*
 * Formats a temperature reading in Fahrenheit by converting the raw Celsius value and printing two
 * decimals; everything else comes from FormattedRow.
 */
package com.lorbetor.whalealert.ports.formatters;

import java.text.DecimalFormat;
import java.util.Map;

public class TemperatureFormattedRow extends FormattedRow {
    /**
     * These shadow the parent's fields; units is always "F", whatever the constructor was given.
     */
    private String valueTag;
    private String units;

    public TemperatureFormattedRow(String xmlTag, String tag, String desc, String units)
    {
       super(xmlTag, tag, desc, units);

       valueTag = tag;

       this.units = "F";
    }

    private String formatTemperature(String tempStr)
    {
        if (tempStr == null)
            return null;

        // The no-data text yields null, so the row would read "null F" if the operative check lets
        // it through.
        if (tempStr.equals(FormatterUtils.NO_DATA))
            return null;

        double value = Double.parseDouble(tempStr);

        // For example "20" becomes 68.00 and "-10" becomes 14.00; a non-numeric string other than
        // the no-data text throws NumberFormatException.
        value = value * 1.80 + 32.0;

        DecimalFormat format = new DecimalFormat("#00.00");

        return format.format(value);
    }

    @Override
    public String getValue(Map<String, String> observations) {
        if (!FormatterUtils.checkSensorOperative(observations.get(valueTag))) {
            return FormatterUtils.SENSOR_INOPERATIVE;
        }

        return formatTemperature(observations.get(valueTag))
                +" "+units;

    }

}
