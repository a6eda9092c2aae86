/*
 * Dead-whale report screen: shows the region's dead/injured/stranded number and uses the injured
 * title. It keeps the base class's null warning, so no warning is shown.
 */
package com.lorbetor.whalealert.sighting.dead.identifydead;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.regions.data.EncRegion;
import com.lorbetor.whalealert.sighting.dead.IdentifyActivity;

public class IdentifyDeadActivity extends IdentifyActivity {

    public IdentifyDeadActivity() {
        super(R.string.sighting_dead_activity_injured, R.string.sighting_dead_identify_dead_instructions, R.string.sighting_dead_identify_dead_status);
    }

    @Override
    protected String getNumber(EncRegion region) {
        // The same number IdentifyStrandedActivity shows.
        return region.getDeadInjuredStrandedNumber();
    }
}
