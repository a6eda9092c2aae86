/*
 * Asks for a phone number in a dialog whose field uses the phone keypad with suggestions turned
 * off. The field is pre-filled from the sighting data store. Done saves the text under the phone
 * key and then notifies the optional callback with that key. Cancel closes the dialog without
 * saving.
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

public class PhoneFragment extends DialogFragment                          
{
	EditText          input;
  /**
   * Can stay null; the number is still stored on Done but no listener is told.
   */
  public IOnDataUpdated
                          callback = null;
	public PhoneFragment() {


	}
	
	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.java_selectors_general_phone_title);

		// Set an EditText view to get user input
		input = new EditText(getActivity());
		input.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    // Pre-fills with the stored phone, if there is one.
    String text = SightingDataStore.getDataStore().get(SightingDataStore.PHONE);
		input.setText(text);

    builder.setView(input);

	  builder.setPositiveButton(R.string.java_selectors_done, new DialogInterface.OnClickListener()
		{
			public void onClick (DialogInterface dialog, int whichButton)
			{
				// Concatenation turns the Editable into a String, and the text is saved exactly as
				// typed with no validation; an empty field saves an empty string.
				SightingDataStore.getDataStore().put(SightingDataStore.PHONE, "" + input.getText());
				// Called after the write so a listener sees the saved number.
				if (callback != null) callback.onDataUpdate(SightingDataStore.PHONE);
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
