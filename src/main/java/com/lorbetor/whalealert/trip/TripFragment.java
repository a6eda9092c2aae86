package com.lorbetor.whalealert.trip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.lorbetor.whalealert.R;

/**
 * Alert shown by TripMonitor when the boat enters areas: a title, a message and one button.
 */
public class TripFragment extends DialogFragment {

    /**
     * Kept in the arguments, so a dialog the system recreates keeps its texts.
     */
    private Bundle texts() {
        // setArguments fails once the fragment's state is saved, so call the setters before the
        // dialog is shown.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    public void setTitle(int title) {
        texts().putInt("title", title);
    }

    public void setMessage(int message) {
        texts().putInt("message", message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A missing key reads as 0, which is no resource, so both setters must have run before the
        // dialog is created.
        builder.setTitle(texts().getInt("title"));
        builder.setMessage(texts().getInt("message"));
        // With a null listener the button just dismisses the dialog.
        builder.setPositiveButton(R.string.common_ok, null);
        return builder.create();
    }
}
