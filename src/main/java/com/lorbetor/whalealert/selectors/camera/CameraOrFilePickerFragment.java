/*
 * Shows a two-item dialog that lets the user either take a photo or use an existing file, and
 * passes the choice to an observer. onCreate replaces the default labels with string resources
 * before the dialog is built. If a selected image path was set before onCreateDialog runs, the
 * image is decoded at reduced size and used as the dialog's icon. calculateInSampleSize supplies
 * the power-of-two shrink factor for that decode.
 */
package com.lorbetor.whalealert.selectors.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.lorbetor.whalealert.R;

public class CameraOrFilePickerFragment extends DialogFragment implements DialogInterface.OnClickListener
{
	/**
	 * Path of an image file to preview; null means the dialog is shown without an icon.
	 */
	String          selectedImage = null;

  ICameraOrFileCallback
      observer;

  /**
   * Default labels, overwritten from resources in onCreate; their order must match the which
   * indices handled in onClick.
   */
  CharSequence []items =
    {"Take Photo", "Use Existing"} ;

  public CameraOrFilePickerFragment() {}

  public String getSelectedImage ()
  {
    return selectedImage;
  }

  public void setSelectedImage (String selectedImage)
  {
    this.selectedImage = selectedImage;
  }

  public ICameraOrFileCallback getObserver ()
  {
    return observer;
  }

  public void setObserver (ICameraOrFileCallback obs)
  {
    this.observer = obs;
  }

  public void onCreate (Bundle savedInstanceState)
  {
    Resources r = getResources();
    items[0] = r.getString(R.string.java_selectors_camera_take_photo);
    items[1] = r.getString(R.string.java_selectors_camera_take_use_existing);
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
  }

  /**
   * Returns the largest power-of-two factor that keeps both halved dimensions above the request.
   * For example, with a 1000x800 image and a 200x200 request, the halves are 500x400: 500>200 and
   * 400>200 gives 2, then 250>200 but 200>200 fails, so it returns 2 and the decode is 500x400.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // Images already within the requested size keep a factor of 1, so they are never enlarged.
    if (height > reqHeight || width > reqWidth) {

      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // height and width larger than the requested height and width.
      while ((halfHeight / inSampleSize) > reqHeight
               && (halfWidth / inSampleSize) > reqWidth)
      {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }


	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

	  if (selectedImage != null) {
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    // The first pass reads only outWidth and outHeight and returns no pixels, so the factor
	    // can be computed without loading the full image.
	    options.inJustDecodeBounds = true;
	    Bitmap tmpBmp = BitmapFactory.decodeFile(selectedImage, options);
	    options.inSampleSize = calculateInSampleSize(options, 200, 200);
	    options.inJustDecodeBounds = false;
	    tmpBmp = BitmapFactory.decodeFile(selectedImage, options);
	    Drawable iconToShow = new BitmapDrawable(
          		tmpBmp);
	  	
	    builder.setIcon(iconToShow);
		}
		builder.setTitle(R.string.java_selectors_camera_tile);
		builder.setItems(items, this);

		return builder.create();
	}
	
  @Override
  public void onClick (DialogInterface dialog, int which)
  {
    // which is the position in items, so 0 is take photo and 1 is use existing; other values do
    // nothing, and so does a missing observer.
    switch (which)
    {
    case 0:// TAKE PHOTO
      if (observer != null) observer.useCamera();
      break;
    case 1:// Use Existing
      if (observer != null) observer.useFilePicker();
      break;
    }
  }
}
