/*
 * Lets the user pick a sighting location by tapping a map or typing into latitude and longitude
 * fields, then saves it to the shared sighting store. onCreate fills the fields and the starting
 * marker from the stored value, and onMapReady later places that marker and starts listening for
 * taps. Each tap moves the single marker and rewrites both fields. Save stores whatever text the
 * fields hold, so hand edits are kept even when they differ from the marker.
 */
package com.lorbetor.whalealert.selectors.location;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.upload.store.SightingDataStore;
import com.lorbetor.whalealert.selectors.util.IOnDataUpdated;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class LocationActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

	private FragmentActivity myContext;

	LatLng location = null;
	boolean initailized = false;

	public IOnDataUpdated callback = null;

	public String intialValue=null;
	
	EditText lat;
	EditText lng;
	
	private GoogleMap myGoogleMap=null;
	SupportMapFragment mapFragment =null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!initailized) {
			initailized=true;
			setContentView(R.layout.selectors_location);

			((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMapAsync(this);
			
			Toolbar myToolbar = findViewById(R.id.my_toolbar);
			 setSupportActionBar(myToolbar);
			 getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			 // Both fields must be found here, because onMapClick and the save action write to or
			 // read from them.
			 lat = this.findViewById(R.id.latitude);
			 lng = this.findViewById(R.id.longitude);
			 
			
			 // The stored value is the two fields joined by one space, as save writes it; it is split
			 // at that space, so an empty field still gives its (empty) part.
			 String value = SightingDataStore.getDataStore().get(SightingDataStore.LOCATION);
			 // Kept as the text that was stored when the screen opened.
			 this.intialValue = value;
			 if(value!=null){
				String[] coords = value.split(" ", 2);
				 
				lat.setText(coords[0]);
				lng.setText(coords[1]);
				 
				 // Parsed as float, so precision beyond about seven significant digits is lost
				 // when the initial marker is placed; fields that are not numbers leave the
				 // marker at the default point.
				 try {
					 location = new LatLng(Float.parseFloat(coords[0]), Float
								.parseFloat(coords[1]));
				 } catch (NumberFormatException e) {
				 }
			 }
		}

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		// Only the first ready map is set up, so a repeated callback does not add a second marker
		// or listener.
		if(myGoogleMap==null){
			myGoogleMap=googleMap;
	
			// Still null when nothing was stored or the stored text could not be parsed, so the
			// map opens on a fixed default point.
			if (location == null) {
				location = new LatLng(38.6272, -90.1978);
			}
			String locationSetting = getResources().getString(
					R.string.java_selectors_location_setting);
	
			myGoogleMap.addMarker(new MarkerOptions().position(location)
					.title(locationSetting));
	
			// Zoom 8 centres the camera on the marker with a wide view around it.
			myGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 8));
			
			myGoogleMap.setOnMapClickListener(this);
		}
	}

	@Override
	public void onMapClick(LatLng point) {
		Resources resources = getResources();
		this.location = point;

		// Clearing first keeps exactly one marker on the map after each tap.
		myGoogleMap.clear();

		myGoogleMap.addMarker(new MarkerOptions().position(location).title(
				resources
						.getString(R.string.java_selectors_location_setting)));
		
		
		 // The pattern gives at least one whole digit and exactly five decimals; for example,
		 // 12.3456789 formats as "12.34568".
		 NumberFormat nf = new DecimalFormat("#0.00000");
		 
		 String latString = nf.format(point.latitude);
		 String lngString = nf.format(point.longitude);
		 
		 // cater for European countries with decimal points as commas
		 latString = latString.replace(',', '.');
		 lngString = lngString.replace(',', '.');
		 
		 lat.setText(latString);
		 lng.setText(lngString);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.shark_location_activity, menu);
		} catch (InflateException e) {
			e.printStackTrace();
		}
		// Returning true shows the menu even if inflation failed and left it empty.
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.shark_location_save:
	
			 // The single space joining the two fields is the separator that onCreate splits on
			 // when the screen next opens.
			 SightingDataStore.getDataStore().put(SightingDataStore.LOCATION,  lat.getText()+" "+ lng.getText());
	
			// No result data is attached; the caller reads the new value from the sighting store.
			setResult(Activity.RESULT_OK, null);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
