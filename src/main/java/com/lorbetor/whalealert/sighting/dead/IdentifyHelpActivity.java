/*
 * Shows a title and one help text. Each subclass passes its two string resource ids through a
 * no-argument constructor, which is how the platform creates an activity.
 */
package com.lorbetor.whalealert.sighting.dead;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbetor.whalealert.R;

/**
 * Help screen of one dead-sighting case: plain text.
 */
public abstract class IdentifyHelpActivity extends AppCompatActivity {

    private final int title;
    private final int help;

    protected IdentifyHelpActivity(int title, int help) {
        this.title = title;
        this.help = help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sighting_dead_identify_help);
        // Assumes the theme provides an action bar; getSupportActionBar returns null when there is
        // none.
        getSupportActionBar().setTitle(title);
        ((TextView) findViewById(R.id.help)).setText(help);
    }
}
