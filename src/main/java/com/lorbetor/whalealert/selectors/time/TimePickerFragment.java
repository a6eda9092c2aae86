/*
 * Shows a time picker whose starting value is the time saved under SightingDataStore.TIME, or the
 * current time when nothing is saved, and writes the user's choice back as "hour:minute" text into
 * both a caller-supplied TextView and the store. parseTime reads that same text format back into
 * the hour and minute fields, which onCreateDialog then passes to the dialog.
 */
package com.lorbetor.whalealert.selectors.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorbetor.whalealert.core.upload.store.SightingDataStore;

import java.util.Calendar;
import java.util.Scanner;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {
    private int hour, minute;
    private TextView mTextView;

    public void setTextView(TextView textview) {
        mTextView = textview;
    }

    /**
     * Nothing is displayed or stored unless setTextView ran first, so a time chosen with no view
     * set is dropped.
     */
    public void onSet(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
            SightingDataStore.getDataStore().put(SightingDataStore.TIME, text);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the stored time, or the current time if none is stored, as the default in the picker
        String text = SightingDataStore.getDataStore().get(SightingDataStore.TIME);
        if (text == null) {
            final Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        } else {
            parseTime(text);
        }

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Do something with the time chosen by the user
        onSet(hour + ":" + minute);
    }

    void parseTime(String text) {
        Scanner scanner = new Scanner(text);
        scanner.useDelimiter(":");
        if (scanner.hasNext()) {
            hour = scanner.nextInt();
            minute = scanner.nextInt();
        }
        scanner.close();
    }

}
