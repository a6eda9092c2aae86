/*
 * Shows a dialog with two choices, the live and dead report labels, and opens the matching
 * activity when one is tapped. The order in which the labels are added to the adapter fixes the
 * index the click handler receives, so index 0 starts ReportActivity and index 1 starts
 * SightingDeadActivity.
 */
package com.lorbetor.whalealert.sighting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.sighting.dead.SightingDeadActivity;
import com.lorbetor.whalealert.sighting.live.ReportActivity;

/**
 * Fragment for choosing between Live and Dead Sighting reports.
 */

public class ReportFragment extends DialogFragment
      implements DialogInterface.OnClickListener {

    public static ReportFragment newInstance() {
        return new ReportFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sighting_report_title);

        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        arrayAdapter.add(getResources().getString(R.string.sighting_report_live));
        arrayAdapter.add(getResources().getString(R.string.sighting_report_dead));
        // Passing this as the listener routes each item tap to onClick with the tapped row's
        // index.
        builder.setAdapter(arrayAdapter, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other index starts nothing, and reordering or adding labels above means changing
        // these checks to match.
        if (which == 0) {
            // Report live
            Intent intent = new Intent(getActivity(), ReportActivity.class);
            getActivity().startActivity(intent);
        }

        if (which == 1) {
            Intent intent = new Intent(getActivity(), SightingDeadActivity.class);
            getActivity().startActivity(intent);
        }
    }
}
