/*
 * Stranded-whale report screen: calls the same dead/injured/stranded number as the dead case,
 * shows no warning, and sets the stranded status.
 */
package com.lorbetor.whalealert.sighting.dead.identifystranded;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.regions.data.EncRegion;
import com.lorbetor.whalealert.sighting.dead.IdentifyActivity;

public class IdentifyStrandedActivity extends IdentifyActivity {

    public IdentifyStrandedActivity() {
        super(R.string.sighting_dead_activity_stranded, R.string.sighting_dead_identify_stranded_instructions, R.string.sighting_dead_identify_stranded_status);
    }

    @Override
    protected String getNumber(EncRegion region) {
        return region.getDeadInjuredStrandedNumber();
    }
}
