/*
 * Builds an alert dialog for one station. onCreateDialog reads the station's rows with
 * EncObservationReader from its id and file name, shows them through PortAdapter under the
 * station's name, and adds an OK button with no listener.
 */
package com.lorbetor.whalealert.ports;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.ports.reader.EncObservationReader;

import java.util.List;

/**
 * Dialog listing the latest readings of one station from its conditions file.
 */
public class PortFragment extends DialogFragment {

    private Station station;

    /**
     * Must be called before the dialog is created, since onCreateDialog reads the station
     * directly.
     */
    public void setStation(Station station) {
        this.station = station;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<ObservationsWithFormatter> rows =
                new EncObservationReader().parse(station.getId(), station.getFilename());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(station.getName());
        builder.setAdapter(new PortAdapter(getActivity(), rows), null);
        builder.setPositiveButton(R.string.common_ok, null);
        return builder.create();
    }
}
