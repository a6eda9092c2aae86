package com.lorbetor.whalealert.selectors.time;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lorbetor.whalealert.core.upload.store.SightingDataStore;

import java.util.Calendar;
import java.util.Scanner;

/**
 * Dialog that edits the sighting date; the picked date goes to the attached TextView and the
 * shared SightingDataStore as "M/D/YYYY".
 */
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private int year, month, day; // TODO probably don't need to keep this around
    private TextView mTextView;

    public void setTextView(TextView textview) {
        mTextView = textview;
    }

    /**
     * Nothing is stored unless a TextView was attached first, so the TextView must be set before
     * the dialog is shown.
     */
    public void onSet(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
            SightingDataStore.getDataStore().put(SightingDataStore.DATE, text);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the stored date, or the current date if none is stored, as the default in the picker
        String text = SightingDataStore.getDataStore().get(SightingDataStore.DATE);
        if (text == null) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            parseDate(text);
        }


        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    /**
     * Reads "M/D/YYYY" and turns the month back into Calendar's zero-based month. Fields that are
     * missing or not numbers throw from nextInt.
     */
    void parseDate(String text) {
        Scanner scanner = new Scanner(text);
        scanner.useDelimiter("/");
        if (scanner.hasNext()) {
            month = scanner.nextInt() - 1;
            day = scanner.nextInt();
            year = scanner.nextInt();
        }
        scanner.close();
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        String text = (month + 1) + "/" + day + "/" + year;
        onSet(text);
    }

}
