/*
 * Renders each Report row of the sighting list, showing the shared SightingDataStore value for the
 * row's key or, failing that, the row's own setting. Values written by the editors therefore
 * appear as soon as ReportActivity rebuilds the adapter.
 */
package com.lorbetor.whalealert.sighting.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.upload.store.SightingDataStore;

import java.util.List;
import java.util.Map;

public class ReportAdapter extends ArrayAdapter<Report> implements View.OnClickListener
{
	public ReportAdapter(Context context, List<Report> values) {
		super(context, R.layout.sighting_live_adapter, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public void onClick(View view) {

	}

    private final Context context;
    private final List<Report> values;
	
	/**
	 * Same lookup as in ReportActivity: the map value for the code, or def when none is stored.
	 */
	private String getSettingString(int code, String def) {
    	Map<Integer, String> datastore = SightingDataStore.getDataStore();
    	
    	String str = datastore.get(code);
    	if(str == null) {
    		str = def;
    	}
    	
    	return str;
	}
	
	/**
	 * convertView is never reused, so every call inflates a fresh row.
	 */
	private View loadFromXml(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.sighting_live_adapter, parent, false);
        
        TextView label = rowView.findViewById(R.id.reportDescription);
        label.setText(values.get(position).getDescription());
        
        TextView settingView = rowView.findViewById(R.id.reportSetting);
        String s = getSettingString(values.get(position).getDataStoreKey(), values.get(position).getSetting());
        // Long values are cut to 20 characters plus "...", so a 25-character comment shows its
        // first 20 characters followed by "...".
        if(s.length() > 20) {
        	s = s.substring(0, 20);
        	s += "...";
        }
        settingView.setText(s);
        
        // SPACE rows hide the value view, leaving only their empty label.
        if(values.get(position).getType() == Report.SPACE) {
        	settingView.setVisibility(View.GONE);
        }
        
        return rowView;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	return loadFromXml(position, convertView, parent);
    }
}
