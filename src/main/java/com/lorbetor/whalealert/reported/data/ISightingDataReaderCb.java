/*
 * SightingDataReaderLifeCycle calls this once a sightings reader has finished.
 */
package com.lorbetor.whalealert.reported.data;

public interface ISightingDataReaderCb {

    void sightingReaderDone();

}
