package com.lorbetor.whalealert.core.fileload;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.lorbetor.whalealert.common.Cache;
import com.lorbetor.whalealert.core.data.IDataReader;
import com.lorbetor.whalealert.core.data.IDataReaderDone;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.core.map.IGoogleMapReady;
import com.lorbetor.whalealert.core.network.HttpToFileEtag;
import com.lorbetor.whalealert.core.network.ITransferFailure;
import com.lorbetor.whalealert.core.network.ITransferNotModified;
import com.lorbetor.whalealert.core.network.ITransferSuccess;
import com.google.android.gms.maps.GoogleMap;

import java.io.File;

/**
 * Downloads one group's JSON file into the cache with ETag support and hands it to a reader only
 * once the map is ready and no transfer is running.
 */
public class FileLoadManager implements IGoogleMapReady, IDataReaderDone, ITransferSuccess, ITransferFailure, ITransferNotModified {
	private IDataReader dataReader;
	private String groupName;
	public String url;
	private String filename;
	public Activity activity;
	private boolean mapReady;
	public IDataReaderDone cb;
	public boolean aisSocketEnable=false;
	private boolean hasThisDataBeenRendered;
	private String cacheLocation;
	public boolean isTransferInProgress=false;
	
	
	public FileLoadManager(String theGroup, String theUrl) {
		super();
		mapReady=false;
		isTransferInProgress=false;
		hasThisDataBeenRendered=false;
		groupName=theGroup;
		url=theUrl;
		// Registers for map readiness so drawing can wait for the map.
		GoogleMapLifeCycle.getInstance().addMapReadyCallback(this);
	}
	
	
	public void setDataReader(IDataReader r) {
		dataReader=r;
		dataReader.setGroup(groupName);
		dataReader.setDoneCallBack(this);
	}
	
	
	/**
	 * The data reader must be set before this, since its filename is set here.
	 */
	public void start (Activity callerActivity) {
		if (isTransferInProgress==true) {
			return;
		}
		// The flag is set before the download starts so repeat calls return early until a transfer
		// callback clears it (getData clears it when no download is made).
		isTransferInProgress=true;
		
		activity = callerActivity;
		
		Cache cache = new Cache();
		cacheLocation = cache.findCacheDirPath(activity);
		// For group "whales" this gives "<cache>/whales.json".
		filename = cacheLocation + "/" + this.groupName + ".json";
		dataReader.setFilename(filename);
		getData ();
	}
	
	
	@Override
	public boolean googleMapReady(GoogleMap map) {
		mapReady=true;
		drawData(); 
    	return true;
	}	

	private String getEtag() {
		/*
		  Getting the etag from preferences will only make sense if
		  there is a copy of the file on the file system. Otherwise, if
		  for example, the file was deleted from the cache, we will
		  never download it again because the download service 
		  will assume that it already has the latest (because the Etag)
		  matches.  In reality, the file was deleted.
		*/
		String retval="1234";
		File f = new File(filename);
		if (f.exists()==true) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
			retval = sharedPref.getString("etag_" + this.groupName, retval);
		}
		return (retval);
	}
	
	
	private void setEtag(String theEtag) {	
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("etag_" + this.groupName, theEtag);
		editor.commit();
	}
	
	
	private void getAisPreferences() {
	
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		String buoyProtocolUsed = sharedPref.getString("buoyProtocolPref", "Internet");
		if (buoyProtocolUsed.equals("AIS") == true) {
			aisSocketEnable = true;
		}
		else {
			aisSocketEnable = false;
		}
	}
	

	public void transferSuccess(String etag) {
		
		isTransferInProgress = false;
		// New content arrived, so the next drawData call must render it again.
		hasThisDataBeenRendered=false;

		setEtag (etag);
		drawData();
	}
	
	
	public void transferNotModified() {
		isTransferInProgress = false;
		drawData();
	}
	
	
	public void transferFailure(int statusCode) {
		isTransferInProgress = false;
		
		/*
		   The data was not downloaded successfully.   So we have to check if we 
		   have a backup and if so use it 
		 */
		
		File file = new File(filename);
		if (file.exists()==true) {
			drawData();
		}
	}
	
	
	/**
	 * When the AIS protocol is chosen no download is made and the flag is cleared, so a later
	 * start downloads once the protocol is Internet again.
	 */
	private void getData () {
		
		/*
		  If we're using the AIS offline cache then it does not
		  make sense to get data from the URL too.
		  The two choices are one or the other.
		 */
		getAisPreferences();
		if (aisSocketEnable==false) {
			HttpToFileEtag dataDownloader = new HttpToFileEtag (filename, url, getEtag());
			dataDownloader.setSuccessCb(this);
			dataDownloader.setFailureCb(this);
			dataDownloader.setNotModifiedCb(this);
			dataDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR );
		}	
		else {
			isTransferInProgress = false;
		}
			
	}
		
	
	/**
	 * Rendering needs all three conditions; whichever of map-ready or transfer-end comes last
	 * triggers it, and it runs once per download.
	 */
	public void drawData () {

		if (mapReady==false) {
			return;
		}
		if (isTransferInProgress==true) {
			return;
		}
		if (hasThisDataBeenRendered==true) {
			return; 
		}

		hasThisDataBeenRendered=true;
		this.dataReader.start();
	}	
	

	public void dataReaderDone() {
		if (cb!=null) {
			cb.dataReaderDone();
		}
	}
}
