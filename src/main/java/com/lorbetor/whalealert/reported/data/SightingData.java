package com.lorbetor.whalealert.reported.data;

import java.util.Date;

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

public class SightingData {

    public String type;

    public String id;

    public String name;

    public String icon;

    public String latitude;

    public String longitude;

    public String dist;

    public String heading;

    public String scale;

    public String desc;

    public String count;

    public String highlight;

    public String created;

    /**
     * Parsed from created by SpotterDateUtil when the "created" key is present.
     */
    public Date dateCreated;

    public String sharkName;

    //Distance to this marker. Not to be confused with dist above
    public double distance;

}
