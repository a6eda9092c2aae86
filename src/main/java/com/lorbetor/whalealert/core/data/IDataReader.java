/*
 * Reader given a group, done callback and file name, then run by start.
 */
package com.lorbetor.whalealert.core.data;

public interface IDataReader {
	public void setGroup(String groupName);
	public void setDoneCallBack(IDataReaderDone doneCallBack);
	public void setFilename(String filename);
	public void start();
}
