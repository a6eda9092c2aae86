/*
 * Builds themed AlertDialogs for the activity held in the public activity field, which callers
 * must set before any create call. The thank-you dialog has a custom centered title and an
 * inflated layout. The other dialogs share one helper that takes a string resource for the title
 * and a plain string for the body. Each dialog has a single OK button whose listener does nothing,
 * so pressing it only dismisses the dialog.
 */
package com.lorbetor.whalealert.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.lorbetor.whalealert.R;

public class DialogCreator  {
	
    public Activity activity;
	
    public Dialog createThankYouDialog() {

		// Wrapping the activity in a ContextThemeWrapper applies the AppDialog style to the whole
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppDialog));
		
		final LayoutInflater inflater = activity.getLayoutInflater();
		
		TextView titleMessage;
		
		// The title is built as a view rather than with setTitle, so its background, padding,
		// centering, gray color and 20 sp size can be set.
		titleMessage = new TextView(activity);
		titleMessage.setText(R.string.common_thankyou);
		titleMessage.setBackgroundColor(Color.WHITE);
		titleMessage.setPadding(10, 10, 10, 10);
		titleMessage.setGravity(Gravity.CENTER);
		titleMessage.setTextColor(Color.DKGRAY);
		titleMessage.setTextSize(20);
		builder.setCustomTitle(titleMessage);					
		
		// A null parent inflates the layout unattached, and the builder takes it as the dialog's
		// content.
		builder.setView(inflater.inflate(R.layout.thank_you, null))
		
		.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// continue
				return;
				}
	    });  
		
		return builder.create();	
		
	}
   
    /**
     * messageResourceId becomes the title and buttonString becomes the message body; the button
     * label is always common_ok.
     */
    public Dialog createGenericDialog(int messageResourceId, String buttonString) {

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppDialog));
			
		builder.setTitle(messageResourceId);
		builder.setMessage(buttonString);	
		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
               // continue
				return;
				}
        });
			
		return builder.create();

    }
   
    /**
     * The wrappers below differ only in the title resource they pass to createGenericDialog.
     */
    public Dialog createNoInternet(String buttonString) {
    	return createGenericDialog (R.string.common_no_internet, buttonString);
    }
       
	public Dialog createNoLocation(String buttonString) {
	    return createGenericDialog (R.string.common_no_location, buttonString);
	}
	
	public Dialog createRestored(String buttonString) {
	    return createGenericDialog (R.string.common_internet_restored, buttonString);
	}
	
	public Dialog createPushError(String buttonString) {
	    return createGenericDialog (R.string.common_push_error, buttonString);
	}
	
	public Dialog createSightingAlert(String buttonString) {
	    return createGenericDialog (R.string.common_sighting, buttonString);
	}
	
	public Dialog createAlertAlert(String buttonString) {
	    return createGenericDialog (R.string.common_alert, buttonString);
	}

}
