package com.lorbetor.whalealert.sighting.dead;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.googleapi.GoogleApiLifecycle;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.upload.store.SightingDataStore;
import com.lorbetor.whalealert.regions.data.EncRegion;
import com.lorbetor.whalealert.regions.data.EncRegionsDataStore;
import com.lorbetor.whalealert.sighting.live.ReportActivity;

/**
 * Report screen of one dead-sighting case: what the current region says to do, and the way on to
 * the report form with the case as the report's status.
 */
public abstract class IdentifyActivity extends AppCompatActivity {

    private final int title;
    private final int instructions;
    private final int status;

    /**
     * All three are resource ids: the action bar title, the instructions text, and the status
     * string stored for the report.
     */
    protected IdentifyActivity(int title, int instructions, int status) {
        this.title = title;
        this.instructions = instructions;
        this.status = status;
    }

    /**
     * The number to call for this case.
     */
    protected abstract String getNumber(EncRegion region);

    /**
     * A warning to show under the number, or null.
     */
    protected String getWarning(EncRegion region) {
        return null;
    }

    /**
     * The region at the device location, else at the map centre.
     */
    private EncRegion getRegion() {
        Location l = GoogleApiLifecycle.getInstance().getLastLocation();
        if (l == null) {
            l = GoogleMapLifeCycle.getInstance().getMapCenter();
        }
        return EncRegionsDataStore.getInstance().getCurrentRegion(l);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sighting_dead_identify);
        getSupportActionBar().setTitle(title);

        // The region is looked up once, on creation, so moving later does not change the number
        // shown.
        EncRegion region = getRegion();
        ((TextView) findViewById(R.id.instructions)).setText(instructions);
        ((TextView) findViewById(R.id.number)).setText(getNumber(region));
        TextView warning = findViewById(R.id.warning);
        String warningText = getWarning(region);
        // GONE takes the view out of the layout. Only the entangled case overrides getWarning, so
        // the other cases always hide it.
        if (warningText == null) {
            warning.setVisibility(View.GONE);
        } else {
            warning.setText(warningText);
        }

        findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is stored as the resolved string, not the id, before ReportActivity
                // starts.
                SightingDataStore.getDataStore().put(SightingDataStore.STATUS, getString(status));
                startActivity(new Intent(IdentifyActivity.this, ReportActivity.class));
                // Finishing takes this screen off the back stack, so Back from the form does not
                // return here.
                finish();
            }
        });
    }
}
