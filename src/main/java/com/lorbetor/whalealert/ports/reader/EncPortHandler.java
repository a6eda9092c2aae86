/*
 * SAX handler that collects stations from one ports XML file. A station start tag creates a fresh
 * Station. The ID, name, latitude and longitude end tags fill it from the text gathered since the
 * last start tag. The station end tag hands it to the IEncPort callback. All tag names match
 * case-insensitively, and tags outside a station are ignored.
 */
package com.lorbetor.whalealert.ports.reader;

import com.lorbetor.whalealert.ports.Station;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EncPortHandler extends DefaultHandler {

    // The storage containers for each station found in the port xml file.
    private ArrayList<Station> stations = new ArrayList<Station>();

    private final String STATION = "station";
    private final String ID = "ID";
    private final String NAME = "name";
    private final String LAT = "latitude";
    private final String LNG = "longitude";

    private Station currentStation = null;
    private boolean stationStarted = false;
    private IEncPort portCallbacks;
    private String currentNodeText;

    EncPortHandler(IEncPort portCallbacks) {
        this.portCallbacks = portCallbacks;
    }

    public void startElement(String uri, String localName,String qName, Attributes attributes)
            throws SAXException {
        // Reset at every start tag, so an end tag sees only the text after the most recent start
        // tag. For a leaf element such as name, that is its whole content.
        currentNodeText = "";
        if (localName.equalsIgnoreCase(STATION)) {
            stationStarted = true;
            currentStation = new Station();
        }
    }

    public void characters(char ch[], int start, int length) throws SAXException {
        // The parser may hand one text in several pieces (at an entity, for example).
        currentNodeText += new String(ch, start, length);
    }

    public void endElement(String uri, String localName,String qName) throws SAXException {
        if (stationStarted) {
            if (localName.equalsIgnoreCase(ID)) {
                currentStation.setId(currentNodeText);
            }
            else if (localName.equalsIgnoreCase(NAME)) {
                currentStation.setName(currentNodeText);
            }
            else if (localName.equalsIgnoreCase(LAT)) {
                // Float.parseFloat throws NumberFormatException on text that is not a number,
                // which stops this parse.
                currentStation.setLat(Float.parseFloat(currentNodeText));
            }
            else if (localName.equalsIgnoreCase(LNG)) {
                currentStation.setLng(Float.parseFloat(currentNodeText));
            }
            else if (localName.equalsIgnoreCase(STATION)) {
               // Until the next station start tag, stationStarted stays false and field tags are
               // ignored.
               portCallbacks.newStation(currentStation);
               stationStarted = false;
            }
        }
    }
}
