/*
 * Asks for an email address in a dialog with one text field, using the email keyboard variant and
 * pre-filling it from the sighting data store. Done saves the text under the email key and then
 * notifies the optional callback with that key. Cancel discards any edit. No format check is made
 * on the entered text.
 */
package com.lorbetor.whalealert.selectors.general;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.core.upload.store.SightingDataStore;
import com.lorbetor.whalealert.selectors.util.IOnDataUpdated;

public class EmailFragment extends DialogFragment                          
{
	EditText          input;
  /**
   * May stay null, in which case the address is saved with no notification.
   */
  public IOnDataUpdated
                          callback = null;
	public EmailFragment() {


	}
	
	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.java_selectors_general_email_title);

		// Set an EditText view to get user input
		input = new EditText(getActivity());
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

    // Pre-fills with the stored email, if there is one.
    String text = SightingDataStore.getDataStore().get(SightingDataStore.EMAIL);
		input.setText(text);

    builder.setView(input);

	  builder.setPositiveButton(R.string.java_selectors_done, new DialogInterface.OnClickListener()
		{
			public void onClick (DialogInterface dialog, int whichButton)
			{
				// The Editable is converted to a String by concatenation; an empty field saves an
				// empty string.
				SightingDataStore.getDataStore().put(SightingDataStore.EMAIL, "" + input.getText());
				// Called after the store write so the listener can read the saved address.
				if (callback != null) callback.onDataUpdate(SightingDataStore.EMAIL);
			}
		});

		builder.setNegativeButton(R.string.java_selectors_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick (DialogInterface dialog, int whichButton)
			{
				dialog.cancel();
			}
		});

		return builder.create();
	}

}
