package com.lorbetor.whalealert.reported.additionaldata;

/**************************************************************
     [
        {"name": "Tweets",
         "content": "/assets/tweets.trace.txt",
         "content-type": "text"
         },
        {"name": "Alerts",
         "content": "/assets/alerts.json",
         "content-type": "json"}
   ]
 **************************************************************/
public class SightingAdditionalData {

    public String name;

    public String content;

    public String contentType;

}
