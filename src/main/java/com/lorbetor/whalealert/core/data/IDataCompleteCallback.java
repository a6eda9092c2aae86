/*
 * Callback reporting that loading of one data type finished, and whether it succeeded.
 */
package com.lorbetor.whalealert.core.data;

public interface IDataCompleteCallback  {
	public void dataComplete (int dataType, boolean succeeded);
}
