/*
 * Receives the choice made in the camera-or-file dialog: take a photo or pick an existing file.
 */
package com.lorbetor.whalealert.selectors.camera;

public interface ICameraOrFileCallback
{
  public void useCamera ();

  public void useFilePicker ();
}
