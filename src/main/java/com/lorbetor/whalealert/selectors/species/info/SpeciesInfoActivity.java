package com.lorbetor.whalealert.selectors.species.info;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbetor.whalealert.R;

/**
 * More-info screen of one species: its name, picture and a short description. Each species has its
 * own subclass, since the picker opens a screen by class alone.
 */
public abstract class SpeciesInfoActivity extends AppCompatActivity {

    /**
     * These hold a string, a drawable and a string resource id, in constructor order.
     */
    private final int name;
    private final int image;
    private final int description;

    /**
     * Android creates activities through a no-argument constructor, so each subclass passes its
     * ids from one.
     */
    protected SpeciesInfoActivity(int name, int image, int description) {
        this.name = name;
        this.image = image;
        this.description = description;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectors_species_info);
        ((TextView) findViewById(R.id.name)).setText(name);
        ((ImageView) findViewById(R.id.image)).setImageResource(image);
        ((TextView) findViewById(R.id.description)).setText(description);
        // The name is also the action bar title. getSupportActionBar returns null when the theme
        // has no action bar.
        getSupportActionBar().setTitle(name);
    }
}
