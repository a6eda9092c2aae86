/*
 * Help screen for the entangled case: passes the entangled title and its help text to
 * IdentifyHelpActivity.
 */
package com.lorbetor.whalealert.sighting.dead.identifyentangled;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.sighting.dead.IdentifyHelpActivity;

public class IdentifyEntangledHelpActivity extends IdentifyHelpActivity {

    public IdentifyEntangledHelpActivity() {
        super(R.string.sighting_dead_activity_entangled, R.string.sighting_dead_activity_entangled_help_text);
    }
}
