package com.lorbetor.whalealert.ports.reader;

import com.lorbetor.whalealert.ports.formatters.IFormattedRow;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects the readings of one station. Each data tag inside an accepted
 * wlMetData block becomes a map of its child tag names to their text, passed to the callback when
 * the tag closes.
 */
public class EncObservationHandler extends DefaultHandler {

    /** All available observation tags. **/
    private IFormattedRow [] dataTags;

    /** As opposed to the dataTagStarted flag, this is a flag for when the overall observation wrapper tag is called.  **/
    private boolean observationStarted = false;
    /** A flag specific to when a dataTag has been started. They cannot start until the Observation has started. **/
    private boolean dataTagStarted = false;
    /** Keeps track of the object that is currently being processed. **/
    private IFormattedRow dataTagCurrent;

    /**
     * Depth of nested tags with the same name as the open data tag; the data tag closes only when
     * this is 0.
     */
    private int matchingStart = 0;

    /** This class acts as a wrapper that translated what is received from the EncObservationHandler into
     * a list of observations.
     **/
    private IEncObservation observationCallbacks;
    /** The station id the observations must match. **/
    private String station;
    /** The tag used to initiate this Handler object (or XML wrapper document). **/
    private final String METDATA = "wlMetData";
    /** Name of the tag to start the station id portion of the data. **/
    private final String ID = "ID";

    /** A hash table for all the observation values received between starting and ending the current data tag. **/
    private Map<String, String> currentObservations = null;

    /** Represents the text between each xml tag starting and ending. **/
    private String currentNodeText;

    /** The session is created with callbacks from the parent object and properly initialized. **/
    EncObservationHandler(String station, IEncObservation observationCallbacks) {
        // The station must not be null once an ID tag ends inside an observation, because it is
        // compared with the ID text there.
        this.observationCallbacks = observationCallbacks;
        this.station = station;
    }

    public IFormattedRow[] getDataTags() {
        return  dataTags;
    }
    /** Sets the data tags. **/
    public void setDataTags( IFormattedRow [] dataTags) {
        this.dataTags = dataTags;
    }


    /**
     * When a starting xmlTag is encountered, the text versions of that tag starts
     * an observation instance. Everything between this tag and the end of this tag will
     * contain the data for this observation.
     *
     * If the tag is not the beginning of an observation, then we must be inside of an observation.
     * We still need to check the tag though, if one begins. If it does (ie, there is a list of
     * tags that can start), we set the currentObservation hashmap to the current data tag so
     * we can add to it.
     */
    public void startElement(String uri, String localName,String qName, Attributes attributes)
            throws SAXException {
        currentNodeText = "";

        //if the current xml tag is the starting tag, way to start the observation
        if (localName.equalsIgnoreCase(METDATA) == true) {
            observationStarted = true;

        }
        else if (observationStarted == false) {
            //needs to be encased by a started observation
        }
        else {//in an observation
            // dataTags must be set before parsing, since an observation start loops over it and a
            // null array throws here.
            for (IFormattedRow formattedRow : dataTags) {
                if (localName.equalsIgnoreCase(formattedRow.getXmlTag()) == true) {
                    if(dataTagStarted == false ) {
                        // The first matching tag opens a new data tag with a fresh map. While
                        // one is open, a tag of its own name is only counted and any other is an
                        // inner tag, so a data tag never nests inside another.
                        matchingStart = 0;
                        //begin the dataTag
                        currentObservations = new HashMap<String, String>();
                        dataTagStarted = true;
                        dataTagCurrent = formattedRow;
                     }
                    else if (localName.equalsIgnoreCase(dataTagCurrent.getXmlTag())) {
                        // a data tag inside of a started dataTag is a sub-tag,
                        // count it so the dataTag doesn't end on the next occurrence of the dataTagName
                        matchingStart++;
                    }
                    // Only the first matching entry in dataTags is used, so if two entries share
                    // an XML tag, the earlier one wins.
                    break;
                }
            }

        }
    }

    /**
     * Simply save the text from inside of any set of tags.
     **/
    public void characters(char ch[], int start, int length) throws SAXException {
        // The parser may split one text node across several calls, so each piece is added.
        currentNodeText += new String(ch, start, length);
    }

    /**
     * If the ended tag is the METDATA and the parent didn't end in
     * the startElement method, then this could be an invalid observation.
     * We are looking for the ID tag here to verify the station matches.
     */

    public void endElement(String uri, String localName,String qName)
            throws SAXException {
        // checks to see if odservation should continue. If the station name was passed
        // into the class, the station id must match or the start of observation is halted
        if( observationStarted == true) {
            // An ID that differs from the station turns the observation off, so later data tags in
            // that block are not started. A data tag already open still completes.
            if (localName.equalsIgnoreCase(ID)) {
                if (currentNodeText.equals(station) == false) {
                    observationStarted = false;
                }
            }
        }
        // if the current xml tag is the starting tag, may be a flag to stop
        // observation processing.
        else if (localName.equalsIgnoreCase(METDATA) == true){
            // Reached only when observationStarted is false, so ending wlMetData never turns an
            // observation off.
            observationStarted = false;
        }

        //id tag is check to verify station from param matches
        //going to store all of the text between keys and then values

        //if in an observation and data tag started
        if (dataTagStarted == true) {
            // IF the end of an inner dataTag tag. Ex: "</pressure>"
            //if the current tag is a dataTag as well as an inner dataTag that encased the dataTag
            if (localName.equalsIgnoreCase(dataTagCurrent.getXmlTag())) {
                //if there is not a nested tag with the same name
                if (matchingStart == 0) {
                    // The map is handed over and a new one is made at the next data tag start, so
                    // the callback may keep it.
                    observationCallbacks.newObservation(dataTagCurrent, currentObservations);
                    dataTagStarted = false;
                }
                else {
                    matchingStart--;
                    // A nested same-name tag is stored under its own name, so its text can
                    // overwrite an entry with the same key.
                    currentObservations.put(localName, currentNodeText);
                }
            }
            // If the end of an inner tag, put text into Map
            else {
                currentObservations.put(localName, currentNodeText);
            }
        }
    }
}
