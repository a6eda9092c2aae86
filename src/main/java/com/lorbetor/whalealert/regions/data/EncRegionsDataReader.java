/*
 * Parses a JSON regions file into EncRegion objects and fills the shared EncRegionsDataStore.
 * start runs the task on AsyncTask's thread pool, and doInBackground opens the file, clears the
 * store and reads the top-level "regions" array. readAttributes builds one region per array
 * element, and readShape, readLatLong, readVariables and readFeeds write into that region through
 * the shared region field. Regions without a name, or named "default", are dropped. Read errors
 * are printed and swallowed, and both done callbacks are called from the background thread either
 * way.
 */
package com.lorbetor.whalealert.regions.data;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.JsonReader;

import com.lorbetor.whalealert.area.shapes.EncPolygonOption;
import com.lorbetor.whalealert.core.data.IDataReader;
import com.lorbetor.whalealert.core.data.IDataReaderDone;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class EncRegionsDataReader extends AsyncTask<Void, EncPolygonOption, Void> implements IDataReader {

	// File to read
	private String filename;
	private String groupName;
	private IDataReaderDone cb = null;
	private IDataReaderDone regionsReadCb = null;
	/**
	 * The region being parsed right now; the helper methods all add to it, so they are only valid
	 * inside a readAttributes call.
	 */
	EncRegion region = null;
	
	private static final String GUIDE_ID = "whalewatchingguidelines";
	private static final String POLYGON_ID = "polygon";
	private static final String NAME_ID = "name";
	private static final String VARIABLES_ID = "variables";
	private static final String FEEDS_ID = "feeds";
	
	/**
	 * Shared between doInBackground and readAllAttributes, which expects it to sit at the value of
	 * the "regions" key.
	 */
	private JsonReader reader;
	
	// Public AssetManager
	public AssetManager assetManager;
	
	@Override
	public void setGroup(String _name) {
		this.groupName = _name;
		
	}

	@Override
	public void setFilename(String _filename) {
		this.filename = _filename;
		
	}

	@Override
	public void start() {
		// The thread pool lets this run alongside other AsyncTasks rather than waiting in the
		// serial queue; an AsyncTask executes only once, so each instance can be started once.
		this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void setDoneCallBack(IDataReaderDone _cb) {
		this.cb = _cb;
		
	}

	/**
	 * Set the callback notified once the regions have been read.
	 * @param regionsReadCb
	 */
	public void setRegionsReadCb(IDataReaderDone regionsReadCb) {
		this.regionsReadCb = regionsReadCb;
	}
	
	/**
	 * Let's read all the regions.
	 */
	void readAllAttributes(){
        try {
			reader.beginArray();
	        while (reader.hasNext()) {
	            // Read the different attributes of each region
	        	readAttributes(reader);
	        }
	        // When an IOException stops the loop, the regions added before it stay in the store.
	        reader.endArray();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
        catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public Void doInBackground(Void... params) {
		File file = new File(filename);
		
		// Read as UTF-8
		FileInputStream in;
		try {
			in = new FileInputStream(file);
			// The store is cleared only after the file opens, so a missing file leaves the
			// previously loaded regions untouched.
			EncRegionsDataStore.getInstance().clearRegions();
			reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
			try {
				// Read start 
				reader.beginObject();
		        while (reader.hasNext()) {
		            String name = reader.nextName();
		            // Any other top-level key is skipped.
		            if (name.equals("regions")) {
		            	readAllAttributes();
		            } else {
		            	reader.skipValue();
		            }
		          }
		        reader.endObject();
			} finally {
				// Closing the JsonReader also closes the underlying stream, even when parsing
				// throws.
				reader.close();
			}
		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// These run on the worker thread and also after a failed parse, so listeners cannot assume
		// the store is complete or that they are on the UI thread.
		if (cb != null)  {
			cb.dataReaderDone();
		}
		
		if (regionsReadCb != null) {
			regionsReadCb.dataReaderDone();
		}
		
		return null;
	}
	
	/**
	 * Read attributes of Regions file.
	 * @param reader
	 * @throws IOException
	 */
	private void readAttributes(JsonReader reader) throws IOException  {
		reader.beginObject();
		// Keys may come in any order; unknown keys are skipped.
		region = new EncRegion();
		String name = null;
        while (reader.hasNext()) {
        	 String key = reader.nextName();
           if (key.equals(POLYGON_ID)) {
        	   readShape(reader);
           }
           else if (key.equals( NAME_ID)) {
        	   name = reader.nextString();
        	   region.setName(name);
           }
           else if (key.equals( GUIDE_ID)) {
           	   region.whaleWatchingGuidelines = reader.nextString();
              }
           else if (key.equals(VARIABLES_ID )) {
        	   readVariables(reader);	   
           }
           else if (key.equals(FEEDS_ID)) {
        	   readFeeds(reader);
           } else {
        	   reader.skipValue();
           }
        }
        reader.endObject();
        // Example: {"name":"default", ...} is parsed in full but never stored, and an object with
        // no "name" key is dropped the same way.
        if (name != null && !name.equals("default")) {
        	EncRegionsDataStore.getInstance().addRegion(region);
        }
	}

	/**
	 * Each feed object adds one Feeds entry to the region, and a feed missing "name" or "url"
	 * keeps null in that field.
	 */
	private void readFeeds(JsonReader reader) throws IOException {
	    reader.beginArray();
	    while (reader.hasNext()) {
		   Feeds feed = new Feeds();
	       reader.beginObject();
	       // Keys other than "name" and "url" are skipped.
	       while (reader.hasNext()) {
	    	    String name = reader.nextName();
	            if (name.equals( "name")) {
	            	feed.name = reader.nextString();
	            }
	            else if (name.equals("url")) {
	            	feed.url = reader.nextString();
	            }
	            else {
	            	reader.skipValue();
	            }
	       }
	       reader.endObject();
	       region.feeds.add(feed);
	    }
	    reader.endArray();	
	}

	/**
	 * Every array element must be an object with exactly one key, e.g.
	 * [{"enc_species_list":["a","b"]},{"enc_action_required_right_number":"x"}]; a second key in
	 * one object makes endObject throw.
	 */
	private void readVariables(JsonReader reader) throws IOException {
		reader.beginArray();
	       while (reader.hasNext()) {
	    	    reader.beginObject();
	    	    String name = reader.nextName();
	            if (name.equals( "enc_action_required_right_number")) {
	            	region.setRightNumber(reader.nextString());
	              }
	            else if (name.equals( "enc_action_required_entangled_number")) {
	            	region.setEntangledNumber(reader.nextString());
	               }
	            else if (name.equals( "enc_action_required_entangled_warning")) {
	            	region.setEntangledWarning(reader.nextString());
	              }
	            else if (name.equals( "enc_action_required_dead_injured_stranded_number")) {
	            	region.setDeadInjuredStrandedNumber(reader.nextString());
	               }
	            else if (name.equals( "enc_species_list")) {
	            	// A later occurrence of the same list key replaces the earlier list rather
	            	// than merging with it.
	            	List<String> speciesList = new ArrayList<String>();
	            	
	            	reader.beginArray();
	            	while (reader.hasNext()) {
	            		String species = reader.nextString();
	            		speciesList.add(species);
	            	}
	            	reader.endArray();
	            	region.setSpecies(speciesList);
	               }
	            else if (name.equals( "enc_other_species_list")) {
	            	List<String> speciesList = new ArrayList<String>();
	            	
	            	reader.beginArray();
	            	while (reader.hasNext()) {
	            		String species = reader.nextString();
	            		speciesList.add(species);
	            	}
	            	reader.endArray();
	            	region.setOtherSpecies(speciesList);
	               }
	            else {
	            	reader.skipValue();
	            }
	    	    reader.endObject();
	       }
	       reader.endArray();
	       
	}
	
	/**
	 * Expects one ring wrapped in an outer array, e.g. [[[41.0,-70.5],[42.0,-70.0],[41.5,-69.0]]];
	 * a second ring makes the outer endArray throw.
	 */
	private void readShape(JsonReader reader) throws IOException {
		reader.beginArray();
        reader.beginArray();
        while (reader.hasNext()) {
        	readLatLong(reader);
        }
        reader.endArray();
        reader.endArray();
	}

	@Override
	public void onPreExecute() {
		// Not implemented
	}

	@Override
	public void onProgressUpdate(EncPolygonOption... options) {
		// Not implemented
	}

	@Override
	public void onPostExecute(Void result) {
		// Not implemented
	}
	
	/**
	 * Reads [latitude, longitude] in that order; a missing value stays 0, so [41.5] becomes (41.5,
	 * 0), and a third value makes endArray throw.
	 */
	public void readLatLong(JsonReader reader) throws IOException {
		reader.beginArray();
		double lat = 0, longi=0;
		if (reader.hasNext()) {
			lat = reader.nextDouble();
		}
		if (reader.hasNext()) {
			longi = reader.nextDouble();
		}
		
		// Google Maps LatLng clamps latitude to the range -90 to 90 and wraps longitude into the
		// range -180 to 180.
		LatLng latlng = new LatLng(lat, longi);
		region.getPoints().add(latlng);
		reader.endArray();
	}
}
