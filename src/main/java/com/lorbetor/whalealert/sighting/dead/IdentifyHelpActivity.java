package com.lorbetor.whalealert.sighting.dead;

import android.os.Bundle;
import android.view.MenuItem;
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
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.help)).setText(help);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
