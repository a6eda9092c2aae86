/*
 * Drives the form for reporting a live sighting: each list row stands for one field, and the
 * values live in the shared static map from SightingDataStore, which the row editors, this
 * activity and ReportAdapter all read and write. onCreate builds the rows, seeds the map with
 * defaults and saved contact details, and attaches the adapter. A row tap opens an editor dialog
 * or activity, and its result comes back through onDataUpdate or onActivityResult, which rebuild
 * the adapter so every row re-reads the map. Leaving by Home or Back keeps name, email and phone
 * in shared preferences but clears the map, and sending checks name and email before handing the
 * report to SightingManager.
 */
package com.lorbetor.whalealert.sighting.live;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.analytics.LogEvents;
import com.lorbetor.whalealert.common.DialogCreator;
import com.lorbetor.whalealert.core.googleapi.GoogleApiLifecycle;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.upload.SightingManager;
import com.lorbetor.whalealert.core.upload.store.SightingDataStore;
import com.lorbetor.whalealert.selectors.camera.CameraOrFilePickerFragment;
import com.lorbetor.whalealert.selectors.camera.ICameraOrFileCallback;
import com.lorbetor.whalealert.selectors.general.CommentFragment;
import com.lorbetor.whalealert.selectors.general.EmailFragment;
import com.lorbetor.whalealert.selectors.general.NameFragment;
import com.lorbetor.whalealert.selectors.general.NumberPickerFragment;
import com.lorbetor.whalealert.selectors.general.PhoneFragment;
import com.lorbetor.whalealert.selectors.location.LocationActivity;
import com.lorbetor.whalealert.selectors.species.list.SightingSpeciesActivity;
import com.lorbetor.whalealert.selectors.time.DatePickerFragment;
import com.lorbetor.whalealert.selectors.time.TimePickerFragment;
import com.lorbetor.whalealert.selectors.util.IOnDataUpdated;
import com.lorbetor.whalealert.selectors.util.SightingFormatter;
import com.lorbetor.whalealert.sighting.dead.TakePicture;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the callback for every editor it opens: ICameraOrFileCallback for the photo chooser,
 * IOnDataUpdated for the text fragments, and the item-click listener for the list itself.
 */
public class ReportActivity extends AppCompatActivity
                                 implements
                                 ICameraOrFileCallback,
                                 AdapterView.OnItemClickListener,
                                 IOnDataUpdated
{

	/**
	 * Request codes for startActivityForResult; they only need to differ from one another so
	 * onActivityResult can tell the file chooser, the camera and the location screen apart.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int TAKE_PHOTO_CODE = 0;
	private static final int SELECT_LOCATION = 2;

	/**
	 * Assigned inside getReportList and handed to the adapter, so clearing it also empties what
	 * the list view shows; a clicked row's position indexes straight into it.
	 */
	private List<Report> list;
	private TakePicture mPicture;
	
	public GoogleApiLifecycle googleApiService;
	public GoogleMapLifeCycle googleMapService;
	
	/* the text field we need to populate with a picture */
	TextView photoTextView = null;
	
	/**
	 * Returns the map value for the code, or def when nothing is stored; for example INDVIDUALS
	 * with no stored value gives "1".
	 */
	private String getDescString(int code, String def) {
    	Map<Integer, String> datastore = SightingDataStore.getDataStore();
    	
    	String str = datastore.get(code);
    	if (str == null) {
    		str = def;
    	}
    	
    	return str;
	}
	
	/**
	 * Builds eleven rows in display order, with index 7 a blank SPACE row keyed to NONE between
	 * the sighting fields and the contact fields. The defaults here only fill each row's own
	 * setting, because the adapter shows the map value whenever one exists.
	 */
	private List<Report> getReportList() {
    	list = new ArrayList<Report>();
    	
    	Resources res = getResources();
    	
    	list.add(0, new Report(res.getString(R.string.java_sighting_live_report_activity_species),
    	getDescString(SightingDataStore.SPECIES, res.getString(R.string.java_sighting_live_report_activity_unspecified)),
				Report.SPECIES,
				SightingDataStore.SPECIES));
    	list.add(1, new Report(res.getString(R.string.java_sighting_live_report_activity_number),
    	getDescString(SightingDataStore.INDVIDUALS, "1"),
				Report.INDVIDUALS,
				SightingDataStore.INDVIDUALS));
    	list.add(2, new Report(res.getString(R.string.java_sighting_live_report_activity_date),
    	getDescString(SightingDataStore.DATE, res.getString(R.string.java_sighting_live_report_activity_unspecified)),
				Report.DATE, SightingDataStore.DATE));
    	list.add(3, new Report(res.getString(R.string.java_sighting_live_report_activity_time),
    	getDescString(SightingDataStore.TIME, res.getString(R.string.java_sighting_live_report_activity_unspecified)),
				Report.TIME, SightingDataStore.TIME));
    	list.add(4, new Report(res.getString(R.string.java_sighting_live_report_activity_photo),
    	getDescString(SightingDataStore.PHOTO_DESCRIPTION, ""),
				Report.PHOTO, SightingDataStore.PHOTO_DESCRIPTION));
    	list.add(5, new Report(res.getString(R.string.java_sighting_live_report_activity_comments),
    	getDescString(SightingDataStore.COMMENTS, ""),
				Report.COMMENTS, SightingDataStore.COMMENTS));
    	list.add(6, new Report(res.getString(R.string.java_sighting_live_report_activity_location),
    	getDescString(SightingDataStore.LOCATION, ""),
				Report.LOCATION, SightingDataStore.LOCATION));
    	list.add(7, new Report("", "", Report.SPACE, SightingDataStore.NONE));
    	list.add(8, new Report(res.getString(R.string.java_sighting_live_report_activity_name), 
    	getDescString(SightingDataStore.NAME, res.getString(R.string.java_sighting_live_report_activity_required)),
				Report.NAME, SightingDataStore.NAME));
    	list.add(9, new Report(res.getString(R.string.java_sighting_live_report_activity_email),
    	getDescString(SightingDataStore.EMAIL, res.getString(R.string.java_sighting_live_report_activity_required)),
				Report.EMAIL, SightingDataStore.EMAIL));
    	list.add(10, new Report(res.getString(R.string.java_sighting_live_report_activity_phone),
    	getDescString(SightingDataStore.PHONE, res.getString(R.string.java_sighting_live_report_activity_optional)),
				Report.PHONE, SightingDataStore.PHONE));
    	
    	return list;
	}
	
    /**
     * Fills only the sighting fields that are still missing, so values already chosen survive the
     * screen being recreated mid-report. Contact fields work the other way: a saved preference
     * always overwrites the map value.
     */
    private void intialDataStoreValues() {
    	Map<Integer, String> datastore = SightingDataStore.getDataStore();
    	
    	Resources res = getResources();
    	
    	if(datastore.get(SightingDataStore.SPECIES) == null) {
    		datastore.put(SightingDataStore.SPECIES, res.getString(R.string.java_sighting_live_report_activity_unspecified));
    	}
    	
    	if(datastore.get(SightingDataStore.PHOTO_DESCRIPTION) == null) {
    		datastore.put(SightingDataStore.PHOTO_DESCRIPTION, res.getString(R.string.java_sighting_live_report_activity_none));
    	}   
    	
    	if(datastore.get(SightingDataStore.INDVIDUALS) == null) {
    		datastore.put(SightingDataStore.INDVIDUALS, "1");
    	}  
    	
    	if(datastore.get(SightingDataStore.DATE) == null) {
    		datastore.put(SightingDataStore.DATE, SightingFormatter.getCurrentData());
    	}  
    	
    	if(datastore.get(SightingDataStore.TIME) == null) {
    		datastore.put(SightingDataStore.TIME, SightingFormatter.getCurrentTime());
    	} 
    	
    	if(datastore.get(SightingDataStore.LOCATION) == null) {
    		
    		// The location default needs the API service; when it is null, LOCATION stays unset
    		// and the begin event is not logged.
    		if(googleApiService != null) {
    			Location location = googleApiService.getLastLocation();
    			
    			// With no last known fix the user is told through a dialog, and the map's centre
    			// is stored as the location instead.
    			if(location == null) {
    				DialogCreator dc = new DialogCreator();
    				dc.activity = this;
    				String title = res.getString(R.string.java_sighting_live_report_activity_map_center);
    				dc.createNoLocation(title).show();
    				
    				location = googleMapService.getMapCenter();
    			}
    	    	datastore.put(SightingDataStore.LOCATION, SightingFormatter.getLastLocationAsSeconds(location));
    	    	
    	    	// Logged only when the location is first filled in, so a recreated screen that
    	    	// already holds a location does not log a second begin.
    	    	LogEvents.getInstance(null).sightingReportBegin();
    		}
    	}
    	
    	if(datastore.get(SightingDataStore.STATUS) == null) {
    		datastore.put(SightingDataStore.STATUS, res.getString(R.string.java_sighting_live_report_activity_live));
    	}
    	
    	
    	// "none" is the default returned for a missing key in all three contact preferences, so
    	// only values saved earlier by saveDataStoreValues are copied in.
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    	
    	String email = sharedPrefs.getString("earthnc_email", "none");
    	if(!email.equals("none")) {
    		datastore.put(SightingDataStore.EMAIL, email);
    	}
    	
    	String phone = sharedPrefs.getString("earthnc_phone_number", "none");
    	if(!phone.equals("none")) {
    		datastore.put(SightingDataStore.PHONE, phone);
    	}
    	
    	String name = sharedPrefs.getString("earthnc_name", "none");
    	if(!name.equals("none")) {
    		datastore.put(SightingDataStore.NAME, name);
    	}
    }
	
	/**
	 * Writes name, email and phone from the map to shared preferences so intialDataStoreValues can
	 * prefill them next time. A field absent from the map leaves its stored preference untouched,
	 * and commit runs synchronously only when at least one field was written.
	 */
	private void saveDataStoreValues() {
		Map<Integer, String> datastore = SightingDataStore.getDataStore();
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    	SharedPreferences.Editor editor = sharedPrefs.edit();
    	
    	boolean dirty = false;
    	
    	String email = datastore.get(SightingDataStore.EMAIL);
    	if(email != null) {
    		editor.putString("earthnc_email", email);
    		dirty = true;
    	}
    	
    	String phone = datastore.get(SightingDataStore.PHONE);
    	if(phone != null) {
    		editor.putString("earthnc_phone_number", phone);
    		dirty = true;
    	}
    	
    	String name = datastore.get(SightingDataStore.NAME);
    	if(name != null) {
    		editor.putString("earthnc_name", name);
    		dirty = true;
    	}
    	
    	if(dirty) {
    		editor.commit();
    	}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Both services are singletons fetched before intialDataStoreValues, which needs them for
	    // the default location.
	    googleApiService = GoogleApiLifecycle.getInstance();
	    googleMapService = GoogleMapLifeCycle.getInstance();
	    
	    // This local shadows the field, but getReportList also assigns the field, so both refer to
	    // the same list.
	    List<Report> list = getReportList();
        
        // Restored values are keyed by row description, matching onSaveInstanceState. They go into
        // the row's own setting, which the adapter shows only when the map has no value for that
        // row's key.
        if(savedInstanceState != null) {
            Iterator<Report> it = list.listIterator();
            
            /* restore the saved settings */
            while(it.hasNext()) {
            	Report item = it.next();
            	String setting = savedInstanceState.getString(item.getDescription());
            	if(setting != null) {
            		item.setSetting(setting);
            	}
            }
        }
		
		setContentView(R.layout.sighting_live_activity);
		
		ListView lv = findViewById(R.id.sightingReportList);
		
		// Runs after getReportList, so the rows' defaults are computed before the map is seeded;
		// the adapter reads the map when it draws, so the seeded values still appear.
		intialDataStoreValues();
		
		ReportAdapter adapter = new ReportAdapter(this, list);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(this);
		
		Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.java_sighting_live_report_activity_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// An inflation failure is only printed, and true is still returned so whatever was
		// inflated is shown.
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.report_activity, menu);
		}
		catch(InflateException ie) {
			ie.printStackTrace();
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch (item.getItemId()) {
            // Home cancels the report: contact details are kept in preferences, but the rows and
            // every map value are discarded before finishing.
            case android.R.id.home:
            	saveDataStoreValues();
            	
            	list.clear();
            	SightingDataStore.getDataStore().clear();
            	
            	LogEvents.getInstance(this).sightingReportCancel();
            	
            	finish();
            	return true;
            // The send event is logged after uploadResults whether or not validation passed.
            case R.id.shark_report_sighting:
            	uploadResults();
            	
            	LogEvents.getInstance(this).sightingReportSend();
            	
            	return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stores each row's current map value under the row's description; rows whose key has no value
	 * in the map are skipped.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  super.onSaveInstanceState(savedInstanceState);
	  
	  Iterator<Report> it = list.listIterator();
	  
	  while(it.hasNext()) {
		  Report item = it.next();
		  Map<Integer, String> datastore = SightingDataStore.getDataStore();
	      String value = datastore.get(item.getDataStoreKey());
	      
	      if(value != null) {
	    	  savedInstanceState.putString(item.getDescription(), value);
	      }
	  }
	}

	/**
	 * Hands the clicked row's setting TextView to an editor chosen by the row's type, not by its
	 * position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		Report item = list.get(position);
		
		TextView text = view.findViewById(R.id.reportSetting);
		
		if(item.getType() == Report.SPECIES) {
			sightingEnterSpecies(text);
		}
		
		if(item.getType() == Report.COMMENTS) {
			sightingEnterComment(text);
		}
		
		if(item.getType() == Report.EMAIL) {
			sightingEnterEmail(text);
		}
		
		if(item.getType() == Report.INDVIDUALS) {
			sightingEnterNumber(text);
		}
		
		if(item.getType() == Report.LOCATION) {
			sightingEnterLocation(text);
		}
		
		if(item.getType() == Report.NAME) {
			sightingEnterName(text);
		}
		
		if(item.getType() == Report.PHONE) {
			sightingEnterPhone(text);
		}
		
		if(item.getType() == Report.PHOTO) {
			sightingEnterPhoto(text);
		}
		
		if(item.getType() == Report.TIME) {
			sightingEnterTime(text);
		}
		
		if(item.getType() == Report.DATE) {
			sightingEnterDate(text);
		}
	}

	/**
	 * super.onBackPressed runs first, so saving and clearing happen while the activity is already
	 * finishing; as with Home, contact details are kept and the report data is dropped.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
    	saveDataStoreValues();
    	
    	list.clear();
    	SightingDataStore.getDataStore().clear();
	}
	
	/**
	 * Contact details are written to preferences before validation, so they persist even when the
	 * report is rejected. Name and email must be present in the map, while phone is optional.
	 */
	public void uploadResults() {
    	saveDataStoreValues();
    	
    	boolean errors = false;
    	String message = "";
    	
    	Map<Integer, String> datastore = SightingDataStore.getDataStore();
    	
    	/* make sure name is set */
    	Object name = datastore.get(SightingDataStore.NAME);
    	if(name == null) {
    		errors = true;
    		message += "Your Name is missing.\n";
    	}
    	
    	/* make sure email is set */
    	Object email = datastore.get(SightingDataStore.EMAIL);
    	if(email == null) {
    		errors = true;
    		message += "\nYour Email is missing.\n";
    	}
    	
    	// The dialog lists every missing field; with both missing the message is "Your Name is
    	// missing.\n\nYour Email is missing.\n", and the report stays open for editing.
    	if(errors) {
			DialogCreator dc = new DialogCreator();
			dc.activity = this;
    		dc.createGenericDialog(R.string.java_sighting_live_report_activity_errors, message).show();
    	}
    	else {
    		// After storing and uploading, the map is cleared before onBackPressed, so the
    		// saveDataStoreValues call there finds no contact values and writes nothing, leaving
    		// the preferences saved above.
    		SightingManager manager = SightingManager.getInstance();
    		
    		manager.storeSighting();
    		manager.uploadAllReports();
    		
            SightingDataStore.getDataStore().clear();
            
            onBackPressed();
    	}
	}
	
	/**
	 * The type is ignored: a fresh adapter over the same list makes every row re-read the map,
	 * which is how any editor's change reaches the screen.
	 */
	@Override
	public void onDataUpdate(int type) {
        ListView lv = findViewById(R.id.sightingReportList);
        lv.setAdapter(new ReportAdapter(ReportActivity.this, list));
	}
	
	/**
	 * The species screen gets the row's TextView through a static field, not through the intent.
	 */
	public void sightingEnterSpecies(TextView t) {
		Intent intent = new Intent(getBaseContext(), SightingSpeciesActivity.class);
		
		SightingSpeciesActivity.setting = t;
		
		startActivity(intent);
	}
	
	public void sightingEnterNumber(TextView t) {
		// The number, date and time pickers are given the row's TextView directly rather than this
		// activity as a callback.
		NumberPickerFragment df = NumberPickerFragment.newInstance(2, 0);
		df.setTextView(t);
		df.show(getFragmentManager(), "sightingNumberPicker");
	}
	
	public void sightingEnterDate(TextView t) {
		DatePickerFragment df = new DatePickerFragment();
		df.setTextView(t);
		df.show(getFragmentManager(), "sightingDatePicker");
	}
	
	public void sightingEnterTime(TextView t) {
		TimePickerFragment tf = new TimePickerFragment();
		tf.setTextView(t);
		tf.show(getFragmentManager(), "sightingTimePicker");
	}
	
	/**
	 * The comment, name, email and phone fragments get this activity as their callback, so they
	 * report back through onDataUpdate; the TextView argument goes unused.
	 */
	public void sightingEnterComment(TextView t) {
		CommentFragment df = new CommentFragment();
		df.callback = this;
		df.show(getFragmentManager(), "sightingComment");
	}
	
	/**
	 * Started for a result so that onActivityResult can refresh the rows under SELECT_LOCATION.
	 */
	public void sightingEnterLocation(TextView t) {
		Intent locationIntent = new Intent(ReportActivity.this, LocationActivity.class);
		startActivityForResult(locationIntent, SELECT_LOCATION);
	}
	
	public void sightingEnterName(TextView t) {
		NameFragment df = new NameFragment();
		df.callback = this;
		df.show(getFragmentManager(), "sightingName");
	}
	
	public void sightingEnterEmail(TextView t) {
		EmailFragment df = new EmailFragment();
		df.callback = this;
		df.show(getFragmentManager(), "sightingEmailPicker");
	}
	
	public void sightingEnterPhone(TextView t) {
		PhoneFragment df = new PhoneFragment();
		df.callback = this;
		df.show(getFragmentManager(), "sightingPhone");
	}
	
	/**
	 * The chooser receives the current photo path from the map and reports the user's pick through
	 * useCamera or useFilePicker.
	 */
	public void sightingEnterPhoto(TextView t) {
		photoTextView = t;
		CameraOrFilePickerFragment df = new CameraOrFilePickerFragment();
		df.setSelectedImage(SightingDataStore.getDataStore().get(SightingDataStore.PHOTO));
		df.setObserver(this);
		df.show(getFragmentManager(), "sightingPhoto");
	}
	
	@Override
	public void useCamera() {
		takePicture();
	}
	
	@Override
	public void useFilePicker() {
		getPicture();
	}
	
    void getPicture() {
        //use standard intent to get image
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser lets the user pick any app that returns an image; its content URI is
        // resolved in onActivityResult under SELECT_PICTURE.
        startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_PICTURE);
    }

    /**
     * Path of the photo being captured; the camera result carries no path, so onActivityResult
     * stores this value instead.
     */
    String fileName;

    public void takePicture() {
		// Requests CAMERA permission through Dexter. A denial does nothing, and when a rationale
		// is due the request simply continues so the system prompt still appears.
		Dexter.withContext(this)
		.withPermissions(
	        Manifest.permission.CAMERA
	    )
		.withListener(new MultiplePermissionsListener() {
				@Override public void onPermissionsChecked(MultiplePermissionsReport report) {

					if (report.areAllPermissionsGranted()) {
						/* launch photo intent */
						mPicture = new TakePicture();

		                //use standard intent to capture an image
		                Intent captureIntent = mPicture.takePicture(ReportActivity.this);
		                // Recorded before the camera starts so the path is known when the result
		                // returns.
		                fileName = mPicture.mCurrentPhotoPath;
		                //we will handle the returned data in onActivityResult
		                if(captureIntent != null) {
		                    // Grants the receiving app read access to URIs carried by the intent;
		                    // a null intent means no capture is started.
		                    captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		                    startActivityForResult(captureIntent, TAKE_PHOTO_CODE);
		                }
					}
				}

	            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
	            	token.continuePermissionRequest();
	            }

	    }).check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing, so any earlier photo or location stays in
        // place.
        if(resultCode == RESULT_OK){
            switch(requestCode){
                // Marks the photo as newly taken, stores the path kept by takePicture, then
                // refreshes every row.
                case TAKE_PHOTO_CODE:
                    //get and display the pic we just captured
            		SightingDataStore.getDataStore().put(SightingDataStore.PHOTO_DESCRIPTION, "Photo");
            		SightingDataStore.getDataStore().put(SightingDataStore.PHOTO, fileName);
                	onDataUpdate(SightingDataStore.PHOTO);
                    break;
                case SELECT_PICTURE:
                    // The chosen content URI is resolved to a file path through the MediaStore
                    // DATA column, and that path is what gets stored; a provider that gives no
                    // cursor, no row or no DATA column leaves the store unchanged.
                    Uri selectedImageUri = data.getData();
                    String[] projection = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                    if (cursor == null) {
                        break;
                    }
                    try {
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            String picturePath = cursor.getString(columnIndex);
                            SightingDataStore.getDataStore().put(SightingDataStore.PHOTO_DESCRIPTION, "Existing");
                            SightingDataStore.getDataStore().put(SightingDataStore.PHOTO, picturePath);
                        }
                    } finally {
                        cursor.close();
                    }

                	// Also reached when the cursor yields no row or column, in which case the rows
                	// refresh unchanged.
                	onDataUpdate(SightingDataStore.PHOTO);
                    break;
               // Only refreshes the rows; the LOCATION row shows whatever the map holds for that
               // key.
               case SELECT_LOCATION:
            	    onDataUpdate(SightingDataStore.LOCATION);
                	break;
            }
        }
    }
}
