/*
 * Help screen for the dead/injured case: passes the injured title and its help text to
 * IdentifyHelpActivity.
 */
package com.lorbetor.whalealert.sighting.dead.identifydead;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.sighting.dead.IdentifyHelpActivity;

public class IdentifyDeadHelpActivity extends IdentifyHelpActivity {

    public IdentifyDeadHelpActivity() {
        super(R.string.sighting_dead_activity_injured, R.string.sighting_dead_activity_injured_help_text);
    }
}
