/*
 * Turns a list of strings into dialog rows, each showing one string in the row layout's
 * description text.
 */
package com.lorbetor.whalealert.selectors.species.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorbetor.whalealert.R;

import java.util.List;

public class OtherAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final List<String> values;
	public OtherAdapter(Context context, List<String> values) {
		super(context, R.layout.selectors_species_other_adapter, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 String species = values.get(position);
		 // A new row is inflated for every position rather than reusing convertView, and it is not
		 // attached to the parent, which the list does itself.
		 View rowView = inflater.inflate(R.layout.selectors_species_other_adapter, parent, false);
		 TextView textView = rowView.findViewById(R.id.description);
		 
		 textView.setText(species);
		 
		return rowView;
	}
}
