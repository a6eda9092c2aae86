/*
 * Callback invoked with no arguments once a data reader has finished.
 */
package com.lorbetor.whalealert.core.data;

public interface IDataReaderDone {
	public void dataReaderDone ();
}
