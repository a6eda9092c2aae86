/*
 * Marker options that also carry the station a port marker represents.
 */
package com.lorbetor.whalealert.ports.marker;

import com.lorbetor.whalealert.core.marker.EncMarkerOption;
import com.lorbetor.whalealert.ports.Station;

public class PortMarkerOptions extends EncMarkerOption {
    public Station station;
}
