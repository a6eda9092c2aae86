/*
 * Builds one list row per species, showing its name and icon with a more-info button and a select
 * button. More info opens the activity class the species record names. Select hands the row's
 * species to the registered callback. The "other" entry hides its more-info button.
 */
package com.lorbetor.whalealert.selectors.species.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.selectors.species.store.Species;

import java.util.List;

public class SightingSpeciesAdapter extends ArrayAdapter<Species> implements View.OnClickListener{

	private final Context context;
	private final List<Species> values;
	private ISightingSpeciesAdapterCallback callback;
	
	public SightingSpeciesAdapter(Context context,
			List<Species> values) {
		super(context, R.layout.selectors_species_list_adapter, values);
		this.context=context;
		this.values=values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated each time instead of reusing convertView.
		View rowView = inflater.inflate(R.layout.selectors_species_list_adapter, parent, false);
		String speciesName =  values.get(position).getName();
		TextView textView = rowView.findViewById(R.id.firstLine);
		textView.setText(speciesName);
		ImageView imageView = rowView.findViewById(R.id.icon);
		imageView.setImageResource(values.get(position).getImage());
		
		Button moreInfoButton = rowView.findViewById(R.id.moreInfo);
		// The "other" entry is recognised by its localised name, and its more-info button is
		// hidden because it has no detail screen.
		if (speciesName.equals(getContext().getResources().getString(R.string.java_selectors_species_store_other_name))) {
			moreInfoButton.setVisibility(View.GONE);
		} else {
			moreInfoButton.setTag(values.get(position));
			moreInfoButton.setOnClickListener(this);
		}
		
		Button selectButton = rowView.findViewById(R.id.select);
		
		moreInfoButton.setTag(values.get(position));
		selectButton.setTag(values.get(position));
		selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Presses before setCallback is called are ignored.
				if(callback!=null){
					Species species = (Species) v.getTag();
					callback.selectPressed(species);
				}
			}});
		return rowView;
	}

	@Override
	public void onClick(View v) {
		Species species = (Species) v.getTag();

		System.gc();
		// The species tagged on the button supplies the activity class to open.
		context.startActivity(new Intent(context, species.getCls()));

	}

	public void setCallback(ISightingSpeciesAdapterCallback callback) {
		this.callback = callback;
	}

}
