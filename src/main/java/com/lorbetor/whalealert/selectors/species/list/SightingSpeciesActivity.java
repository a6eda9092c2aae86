/*
 * Shows the species for the current region and records the one the user picks. The region comes
 * from the last known device location, or from the map centre when there is none. A select press
 * on a row arrives through selectPressed. The "other" entry opens a dialog whose choice returns
 * through selectedOther, and every other entry is stored at once. Both paths write the name to the
 * static setting view and the sighting store, then close the screen.
 */
package com.lorbetor.whalealert.selectors.species.list;

import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.googleapi.GoogleApiLifecycle;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.upload.store.SightingDataStore;
import com.lorbetor.whalealert.regions.data.EncRegion;
import com.lorbetor.whalealert.regions.data.EncRegionsDataStore;
import com.lorbetor.whalealert.selectors.species.store.Species;
import com.lorbetor.whalealert.selectors.species.store.SpeciesStore;

import java.util.List;

public class  SightingSpeciesActivity extends AppCompatActivity implements ISightingSpeciesAdapterCallback,ISightingOtherAdapterCallback {

	/**
	 * Static and never assigned here, so other code must set it before a species is chosen, since
	 * both selection paths write to it.
	 */
	public static TextView setting;

	private List<Species> getSpeciesList() {

		// figure out which region is in view and get the species for that
		// region.
		Location l = GoogleApiLifecycle.getInstance().getLastLocation();
		if (l == null) {
			l = GoogleMapLifeCycle.getInstance().getMapCenter();
		}

		EncRegion currentRegion = EncRegionsDataStore.getInstance()
				.getCurrentRegion(l);
		return SpeciesStore.getInstance(
				this.getResources()).getSpeciesForRegion(currentRegion);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectors_species_list_activity);
		ListView options = findViewById(R.id.list);

		List<Species> dataForRegion = getSpeciesList();
		SightingSpeciesAdapter adapter = new SightingSpeciesAdapter(this, dataForRegion);
		options.setAdapter(adapter);
		adapter.setCallback(this);

		ActionBar ab = getSupportActionBar();

		ab.setTitle(R.string.layout_selectors_species_list_activity_title);

		ab.setDisplayHomeAsUpEnabled(true);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void selectPressed(Species species) {
		Resources resources = getResources();
		String other= resources.getString(R.string.java_selectors_species_store_other_name);
		// The "other" entry is recognised by comparing its name with the localised string
		// resource, not by a flag on the record.
		if(species.getName().equals(other)){

			OtherFragment f = new OtherFragment();
			f.setListener(this);
			// The screen stays open while the dialog shows, and the dialog's choice comes back
			// through selectedOther.
			f.show(getFragmentManager(), "otherWindow");
			
			
		}else{
			setting.setText(species.getName());

			SightingDataStore.getDataStore().put(SightingDataStore.SPECIES,  species.getName());

			finish();
		}
		
	}


	@Override
	public void selectedOther(String value) {
		// The name picked in the dialog is stored the same way as a listed species.
		setting.setText(value);

		SightingDataStore.getDataStore().put(SightingDataStore.SPECIES,  value);

		finish();
		
	}
}
