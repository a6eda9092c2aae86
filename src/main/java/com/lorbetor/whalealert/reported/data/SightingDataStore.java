package com.lorbetor.whalealert.reported.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide sighting list; readers clear and refill it, and onPostExecute reads it on the UI
 * thread.
 */
public class SightingDataStore {

    /*****************************************************************
     {"results":
     [{"type":"location","id":1,"name":"3.5 km from Coffs Harbour NSW 2450 Australia",
     "icon":"dot-grey","latitude":"-30.28","longitude":"153.14","dist":"3.5 km",
     "heading":"38","scale":"1.5","cmt":"Report #: 134\nComments: Shark tracker test SAR\n\n",
     "desc":"Report #: 134\nComments: Shark tracker test SAR\n\n",
     "count":"1","highlight":"0","created":"2015-07-17 12:40:00",
     "shark_name":""},
     {"type":"count","cmt":"1 candidate was found.","dist":"your location",
     "icon":"50.png","latitude":"-27.00","longitude":"153.00","scale":"1.5"}]}
     *****************************************************************/

    private static SightingDataStore mInstance = null;

    List<SightingData> sharkSightings = new ArrayList<SightingData>();

    private SightingDataStore()
    {
    }

    public List<SightingData> getSightings()
    {
        return sharkSightings;
    }

    /**
     * Not synchronized, unlike the other singletons, so first use should happen on one thread.
     */
    public static SightingDataStore getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new SightingDataStore();
        }
        return mInstance;
    }

}
