/*
 * Turns each ObservationsWithFormatter into a list row. The entry's IFormattedRow formatter reads
 * values out of the entry's observations map, and the result decides both which of three row
 * layouts is inflated and what text goes into it.
 */
package com.lorbetor.whalealert.ports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.ports.formatters.FormatterUtils;
import com.lorbetor.whalealert.ports.formatters.IFormattedRow;

import java.util.List;
import java.util.Map;

public class PortAdapter extends ArrayAdapter<ObservationsWithFormatter> {
    private final Context context;
    private final List<ObservationsWithFormatter> values;

    public PortAdapter(Context context, List<ObservationsWithFormatter> values) {
        super(context, R.layout.port_adapter, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Formatter and observations come from the same entry, so a formatter only reads the map
        // it was paired with.
        IFormattedRow formatter = values.get(position).getFormatter();

        Map<String,String> observations = values.get(position).getObservations();

        String trend = formatter.getTrend(observations);

        View rowView;

        // A value equal to SENSOR_INOPERATIVE wins over everything, then a non-null trend selects
        // the two-line port_adapter layout, otherwise the one-line layout is used; getValue is
        // called again below for the text.
        if (formatter.getValue(observations).compareTo(FormatterUtils.SENSOR_INOPERATIVE) == 0)
            rowView = inflater.inflate(R.layout.port_adapter_inoperative, parent, false);
        else if (trend != null)
            rowView = inflater.inflate(R.layout.port_adapter, parent, false);
        else
            rowView = inflater.inflate(R.layout.port_adapter_one_line, parent, false);

        TextView textView = rowView.findViewById(R.id.description);

        textView.setText(formatter.getDescription());

        textView = rowView.findViewById(R.id.value);

        textView.setText(formatter.getValue(observations));

        textView = rowView.findViewById(R.id.trend);

        if (trend != null)
            textView.setText(trend);

        return rowView;
    }
}
