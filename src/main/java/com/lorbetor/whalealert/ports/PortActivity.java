/*
 * Shows a list of port observation rows: onCreate sets the port_activity layout, builds the row
 * list and hands it to a PortAdapter, which picks a row layout and text for each entry.
 */
package com.lorbetor.whalealert.ports;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.lorbetor.whalealert.R;

import java.util.ArrayList;
import java.util.List;

public class PortActivity extends ListActivity {

    /**
     * Returns a new, empty list on each call, and the adapter is built over this exact list.
     */
    private List<ObservationsWithFormatter> getStatusList(){
        return new ArrayList<ObservationsWithFormatter>();

    }

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        setContentView(R.layout.port_activity);

        List<ObservationsWithFormatter> values = getStatusList();

        // use the PortAdapter to show the
        // elements in a ListView
        ArrayAdapter<ObservationsWithFormatter> adapter = new PortAdapter(this,values);

        setListAdapter(adapter);

    }
}
