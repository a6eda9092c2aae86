/*
 * Lists three kinds of report, injured, entangled and stranded, as rows that each carry a label, a
 * help button and the two activities the row can open. getStatusList builds the Status entries
 * from string resources, onCreate hands them to SightingDeadAdapter for the list view, and the
 * toolbar's up arrow closes the activity.
 */
package com.lorbetor.whalealert.sighting.dead;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.sighting.dead.identifydead.IdentifyDeadActivity;
import com.lorbetor.whalealert.sighting.dead.identifydead.IdentifyDeadHelpActivity;
import com.lorbetor.whalealert.sighting.dead.identifyentangled.IdentifyEntangledActivity;
import com.lorbetor.whalealert.sighting.dead.identifyentangled.IdentifyEntangledHelpActivity;
import com.lorbetor.whalealert.sighting.dead.identifystranded.IdentifyStrandedActivity;
import com.lorbetor.whalealert.sighting.dead.identifystranded.IdentifyStrandedHelpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Sighting dead activity; Displays the possible options for what kind of dead sighting to
 * report:  Identify Entangled, stranded, dead animal.
 */

public class SightingDeadActivity extends AppCompatActivity {

    /**
     * The order of this list is the row order on screen. Each Status takes the help activity class
     * before the select activity class, so swapping those two arguments would make the help button
     * open the report screen and the select button open the help screen.
     */
    private List<Status> getStatusList() {
        List<Status> result = new ArrayList<Status>();
        result.add(new Status(getResources().getString(R.string.sighting_dead_activity_injured),
                getResources().getString(R.string.sighting_dead_activity_injured_help),
                IdentifyDeadHelpActivity.class,
                IdentifyDeadActivity.class));
        result.add(new Status (getResources().getString(R.string.sighting_dead_activity_entangled),
                getResources().getString(R.string.sighting_dead_activity_entangled_help),
                IdentifyEntangledHelpActivity.class,
                IdentifyEntangledActivity.class));
        result.add(new Status (getResources().getString(R.string.sighting_dead_activity_stranded),
                getResources().getString(R.string.sighting_dead_activity_stranded_help),
                IdentifyStrandedHelpActivity.class,
                IdentifyStrandedActivity.class));
        return result;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sighting_dead_activity);

        ListView listView = findViewById(R.id.list);
        List<Status> statusList = getStatusList();
        SightingDeadAdapter sightingDeadAdapter = new SightingDeadAdapter(this, statusList);
        listView.setAdapter(sightingDeadAdapter);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        // The toolbar has to be installed as the action bar first, so that the up arrow enabled on
        // the next line appears on this toolbar.
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow reports android.R.id.home; finishing returns to whatever screen launched
        // this one, while every other item falls through to the default handling.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
