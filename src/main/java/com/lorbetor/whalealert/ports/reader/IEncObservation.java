package com.lorbetor.whalealert.ports.reader;

import com.lorbetor.whalealert.ports.formatters.IFormattedRow;

import java.util.Map;

/**
 * Specifies the format of the porxy object, reader, session, etc. The action that needs to be taken
 * every observation read from the wrapper xml reader.
 */
public interface IEncObservation {
    /** Callback for a  when a new observation entity has been exposed. **/
    void newObservation(IFormattedRow formattedRow, Map<String, String> newObservation);
}
