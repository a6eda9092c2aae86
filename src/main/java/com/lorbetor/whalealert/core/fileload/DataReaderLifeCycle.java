/*
 * Lifecycle hook that ties one named data group and its URL to a shared FileLoadManager. onCreate
 * registers a manager for the group once in the LoadGroupsManager registry. onCreate, onStart and
 * onResume each try to start a load with a new EncJsonDataReader, but skip it when the activity
 * check fails, no manager exists, or a transfer is still running.
 */
package com.lorbetor.whalealert.core.fileload;

import android.app.Activity;
import android.os.Bundle;

import com.lorbetor.whalealert.core.json.EncJsonDataReader;
import com.lorbetor.whalealert.core.lifecycle.LifeCycle;
import com.lorbetor.whalealert.core.lifecycle.LifeCycleManager;

public class DataReaderLifeCycle extends LifeCycle {

	private String mGroup;
	private String mUrl;
	private Activity mActivity=null;
	
	public DataReaderLifeCycle(String group, String url) {
		mGroup=group;
		mUrl=url;
	}
	
	private void start (Activity activity) {	
		// Make sure the activity is usable
		if (LifeCycleManager.isActivityOk(activity)==false) {
			return;
		}
		
		FileLoadManager theManager;
		theManager = LoadGroupsManager.getInstance().getLoader(mGroup);
		if (theManager==null) {
			return;
		}
		/*
		  Skip while a transfer is still running
		*/
		if (theManager.isTransferInProgress==true) {
			return;
		}
		theManager.setDataReader(new EncJsonDataReader(true));
		theManager.start(activity);
	 }
	
	@Override
	public void onCreate(Activity activity, Bundle b) {
		if (LoadGroupsManager.getInstance().getLoader(mGroup)==null) {
			FileLoadManager theManager = new FileLoadManager(mGroup, mUrl);
			LoadGroupsManager.getInstance().addLoader(mGroup, theManager);
		}
		// Kept for onStart and onResume, which receive no activity; onDestroy clears it so the
		// activity is not held afterwards.
		mActivity = activity;
		start(activity);
	}
	
	
	@Override
	public void onResume() {			
		start(mActivity);
	}
	
	
	@Override
	public void onStart() {
		start(mActivity);
	}
	
	
	@Override
	public void onDestroy() {
		mActivity = null;
	}
	
}
