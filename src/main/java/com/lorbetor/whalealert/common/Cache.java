/*
 * Picks the app's cache directory: the external cache when external storage is mounted for read
 * and write, otherwise the internal cache, and returns it as a File or as an absolute path.
 */
package com.lorbetor.whalealert.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Cache {

	/* Checks if external storage is available for read and write */
	public boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}
	
	public File findCacheDir (Context context) {	
			
		File cacheDir;
		
		cacheDir = context.getCacheDir();
		
		// The internal directory is the default, and it is replaced only when the state is
		// MEDIA_MOUNTED, so a read-only mount keeps the internal one.
		if (isExternalStorageWritable()==true) {
			cacheDir = context.getExternalCacheDir();
		}
		
		return cacheDir;
	
	}
	
	public String findCacheDirPath (Context context) {

		File cacheDir = findCacheDir(context);
		
		return cacheDir.getAbsolutePath();
					
	}


}
