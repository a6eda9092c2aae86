package com.lorbetor.whalealert.ports.reader;

import com.lorbetor.whalealert.ports.Station;

/**
 * Specifies the format of the proxy object, reader, session, etc. The action that needs to be taken
 * every station read from the wrapper xml reader.
 */
public interface IEncPort {
    /** Callback for a  when a new station entity has been exposed. **/
    void newStation(Station station);
}
