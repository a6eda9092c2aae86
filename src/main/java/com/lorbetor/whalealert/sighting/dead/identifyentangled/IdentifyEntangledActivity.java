/*
 * Entangled-whale report screen: shows the region's entangled number and its entangled warning,
 * with the entangled instructions and status. It is the only case here that overrides getWarning.
 */
package com.lorbetor.whalealert.sighting.dead.identifyentangled;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.regions.data.EncRegion;
import com.lorbetor.whalealert.sighting.dead.IdentifyActivity;

public class IdentifyEntangledActivity extends IdentifyActivity {

    public IdentifyEntangledActivity() {
        super(R.string.sighting_dead_activity_entangled, R.string.sighting_dead_identify_entangled_instructions, R.string.sighting_dead_identify_entangled_status);
    }

    @Override
    protected String getNumber(EncRegion region) {
        return region.getEntangledNumber();
    }

    @Override
    protected String getWarning(EncRegion region) {
        // A null value hides the warning view in IdentifyActivity.
        return region.getEntangledWarning();
    }
}
