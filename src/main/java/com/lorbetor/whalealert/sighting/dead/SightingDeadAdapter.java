/*
 * Supplies the rows of the dead-sighting list: each row shows a Status description, and its two
 * buttons start that Status's select activity or its help activity. The Status is stored as each
 * button's tag, so the click handlers read it from the clicked view rather than from the position.
 */
package com.lorbetor.whalealert.sighting.dead;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorbetor.whalealert.R;

import java.util.List;

public class SightingDeadAdapter extends ArrayAdapter<Status> {
    private final Context context;
    private final List<Status> values;

    public SightingDeadAdapter(Context context, List<Status> values) {
        super(context, R.layout.sighting_dead_adapter, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call without using convertView; the false flag leaves
        // attaching the row to the ListView itself.
        View rowView = inflater.inflate(R.layout.sighting_dead_adapter, parent, false);
        TextView firstLine = rowView.findViewById(R.id.firstLine);

        firstLine.setText(values.get(position).getDescription());
        Button select = rowView.findViewById(R.id.select);
        select.setTag(values.get(position));
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the Status set above for this row, so the cast holds as long as only
                // Status objects are used as these buttons' tags.
                Status status = (Status) view.getTag();
                Context context = view.getContext();
                Intent intent = new Intent(context, status.getSelectCls());
                context.startActivity(intent);
            }
        });

        Button moreInfo = rowView.findViewById(R.id.moreInfo);
        // The help button's label is the Status help text rather than a fixed string.
        moreInfo.setText(values.get(position).getHelp());
        moreInfo.setTag(values.get(position));
        moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Status status = (Status) view.getTag();
                Context context = view.getContext();
                Intent intent = new Intent(context, status.getMoreInfoCls());
                context.startActivity(intent);
            }
        });

        return rowView;
    }
}
