/*
 * Lazily created singleton that maps each group name to its FileLoadManager. getLoader returns
 * null for an unknown group, and adding an existing name replaces the old manager.
 */
package com.lorbetor.whalealert.core.fileload;

import java.util.HashMap;

public class LoadGroupsManager {
	private static LoadGroupsManager mInstance=null;
	private HashMap<String, FileLoadManager> map;
	
	private LoadGroupsManager () {
		map = new HashMap <String, FileLoadManager> ();
	}

	public static synchronized LoadGroupsManager getInstance() {
	    
		 if (mInstance == null) {
			 mInstance = new LoadGroupsManager ();
	     }
	     return mInstance;
	}
	
	public FileLoadManager getLoader (String group) {
		return map.get(group);
	}
	
	public void addLoader (String group, FileLoadManager loadGroup) {
		map.put(group, loadGroup);
	}
}
