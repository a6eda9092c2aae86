/*
 * Help screen for the stranded case: passes the stranded title and its help text to
 * IdentifyHelpActivity.
 */
package com.lorbetor.whalealert.sighting.dead.identifystranded;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.sighting.dead.IdentifyHelpActivity;

public class IdentifyStrandedHelpActivity extends IdentifyHelpActivity {

    public IdentifyStrandedHelpActivity() {
        super(R.string.sighting_dead_activity_stranded, R.string.sighting_dead_activity_stranded_help_text);
    }
}
