/*
 * Turns one station's cached observations XML file into display rows. parse starts a fresh result
 * list and runs EncObservationHandler over the file, passing it the table of known data tags and
 * this reader as its callback. Each data tag the handler closes arrives in newObservation. Before
 * the first row, that method adds a "Last Reading" time row; the tag's formatter then appends its
 * own rows to the same list. The list is an instance field, so overlapping parse calls on one
 * reader would share it.
 */
package com.lorbetor.whalealert.ports.reader;

import android.util.Xml;

import com.lorbetor.whalealert.ports.ObservationsWithFormatter;
import com.lorbetor.whalealert.ports.formatters.CurrentFormattedRow;
import com.lorbetor.whalealert.ports.formatters.FormattedRow;
import com.lorbetor.whalealert.ports.formatters.IFormattedRow;
import com.lorbetor.whalealert.ports.formatters.PressureFormattedRow;
import com.lorbetor.whalealert.ports.formatters.SimpleFormattedRow;
import com.lorbetor.whalealert.ports.formatters.TemperatureFormattedRow;
import com.lorbetor.whalealert.ports.formatters.WaveFormattedRow;
import com.lorbetor.whalealert.ports.formatters.WindFormattedRow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xml.sax.SAXException;

public class EncObservationReader implements  IEncObservation {

    private List <ObservationsWithFormatter> observationsWithFormatter;

    /**
     * Each entry is a formatter whose XML tag the handler matches case-insensitively to open a
     * data tag. A tag not in this table is read only as an inner value of an open data tag, and is
     * ignored elsewhere.
     */
    private IFormattedRow [] dataTags = {
        new FormattedRow("waterLevel", "observed", "water level", "m"),
        new TemperatureFormattedRow("waterTemperature", "waterTemp", "water temperature", "\u00b0F"),
        new TemperatureFormattedRow("airTemperature", "airTemp", "air temperature", "\u00b0F"),
        new WindFormattedRow("wind"),
        new PressureFormattedRow("barometricPressure", "pressure", "Barometric Pressure", ""),
        new FormattedRow("airGap", "clearance", "air gap", "m"),
        new FormattedRow("salinity", "wSalinity", "salinity", "psu"),
        new WaveFormattedRow("wave"),
        new FormattedRow("relativeHumidity", "humidity", "Relative Humidity", "%"),
        new FormattedRow("gravity", "sGravity", "Gravity", ""),
        new FormattedRow("visibility", "visibility", "Visibility", "nm"),
        new CurrentFormattedRow("currentData")
    };

    /** Parses the observations of the given station from the given file. **/
    public List <ObservationsWithFormatter> parse(String station, String filename) {

        // Replaced on every call, so rows from an earlier parse are not carried over.
        // newObservation appends to this same field while Xml.parse runs.
        observationsWithFormatter = new ArrayList<ObservationsWithFormatter>();

        try {
            File file = new File(filename);
            InputStream input = null;
            input = new FileInputStream(file);

            // The handler opens data tags only after a wlMetData tag, and drops that block when
            // its ID text differs from station.
            EncObservationHandler session = new EncObservationHandler(station, this);
            session.setDataTags(dataTags);
            // Errors are only printed, and whatever rows were collected so far are returned.
            try {
                Xml.parse(input, Xml.Encoding.UTF_8, session);
            } finally {
                if(input != null) {
                    input.close();
                }
            }
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (SAXException se) {
            se.printStackTrace();
        }

        // The list is empty when the file is missing or nothing matched, and partial when parsing
        // failed midway.
        return observationsWithFormatter;
    }

    /**
     * The input is read with the pattern yyyy-MM-dd HH:mm:ss.SSS as GMT. The output uses MM.dd.yy
     * HH:mm from a second formatter left on the device's default zone, so the shown time is local.
     * The result is null for null input or a string that does not parse.
     */
    private String formatTheTime(String ugly) {
        Date date;
        String formattedDate = null;

        if(ugly == null) return null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        df.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            date = df.parse(ugly);
            df = new SimpleDateFormat("MM.dd.yy HH:mm");
            formattedDate = df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    @Override
    public void newObservation (IFormattedRow formattedRow, Map<String, String> observations) {

        // if nothing has been collected yet, start with the time of the reading
        if (observationsWithFormatter.isEmpty()) {
            // The time comes from whichever data tag closes first, and the row is paired with that
            // tag's values map.
            String buf = formatTheTime(formattedRow.getTimeStamp(observations));
            SimpleFormattedRow lastTimestamp = new SimpleFormattedRow("Last Reading: " + buf, "", "");
            observationsWithFormatter.add(new ObservationsWithFormatter(lastTimestamp, observations));
        }

        //now deal with the new data
        formattedRow.processObservations(observations, observationsWithFormatter);
    }
}
