/*
 * Keeps a single lifecycle object for the "regions" load group. On onCreate it registers a
 * FileLoadManager for the group if none exists, using the regions_url string resource. start then
 * gives that loader a fresh EncRegionsDataReader, with this object as the regions-read callback,
 * and starts it. The activity and saved state kept by onCreate are reused later by loadSingle,
 * which registers an extra DataReaderLifeCycle with LifeCycleManager. dataReaderDone and
 * manualLoad have empty bodies.
 */
package com.lorbetor.whalealert.regions.data;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.data.IDataReaderDone;
import com.lorbetor.whalealert.core.fileload.DataReaderLifeCycle;
import com.lorbetor.whalealert.core.fileload.FileLoadManager;
import com.lorbetor.whalealert.core.fileload.LoadGroupsManager;
import com.lorbetor.whalealert.core.lifecycle.LifeCycle;
import com.lorbetor.whalealert.core.lifecycle.LifeCycleManager;

import java.util.HashMap;
import java.util.Map;

public class RegionsDataReaderLifeCycle extends LifeCycle implements IDataReaderDone {
	
	private String mGroup = "regions";
	Activity mActivity;
	Bundle mSavedInstanceState;
	Map<String, String> urls = new HashMap<String, String>();
	// Singleton Constructor
	 private static RegionsDataReaderLifeCycle mInstance = null;
		
		private RegionsDataReaderLifeCycle()
	    {
	        // exists only to defeat instantiation.
	    }
		
		/**
		 * Synchronized so that two threads calling this together cannot each create an instance.
		 */
		public static synchronized RegionsDataReaderLifeCycle getInstance()
	    {
	        if (mInstance == null)
	        {
	            mInstance = new RegionsDataReaderLifeCycle();
	        }
	        return mInstance;
	    }
		
		private void start(Activity activity) {
			FileLoadManager fileLoader = LoadGroupsManager.getInstance().getLoader(mGroup);
			if (fileLoader != null) {
				// A new reader is made on every start because an AsyncTask instance can be
				// executed only once.
				EncRegionsDataReader dataReader = new EncRegionsDataReader();
				dataReader.setRegionsReadCb(this);
				fileLoader.setDataReader(dataReader);
				fileLoader.start(activity);
			}
			
		}

		@Override
		public void onCreate(Activity mActivity, Bundle savedInstanceState) {
			this.mActivity = mActivity;
			this.mSavedInstanceState = savedInstanceState;
			FileLoadManager fileLoader = LoadGroupsManager.getInstance()
					.getLoader(mGroup);
			// Create the loader for this group if none exists yet.
			if (fileLoader == null) {
				Resources res = mActivity.getResources();
				fileLoader = new FileLoadManager(mGroup, res.getString(R.string.regions_url)
						);
				LoadGroupsManager.getInstance().addLoader(mGroup, fileLoader);

			}
			start(mActivity);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// After this, loadSingle passes a null activity to the lifecycle it creates.
			mActivity = null;
		}
		
		
		public void loadSingle(String name, String fileName, String address) {
			// The name is prefixed, so name "ne" and fileName "regions.json" give
			// "neregions.json".
			fileName = name + fileName;
			DataReaderLifeCycle lifeCycle = new DataReaderLifeCycle(fileName,
					address);
			lifeCycle.onCreate(mActivity, mSavedInstanceState);
			LifeCycleManager.getInstance().add(lifeCycle);

		}
		
	
		@Override
		public void dataReaderDone() {
		}
		
		public void manualLoad() {
		}
}
