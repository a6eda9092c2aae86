/*
 * Holds a fixed static list of two-letter port codes and a fixed path segment, both shared by
 * every caller.
 */
package com.lorbetor.whalealert.ports;

public class Ports {

    public static String[] getPorts() {
        return ports;
    }

    private static String ports[] = {"ch","cn","cp","cr","cs","db","hg","jx","ll","mb",
                                     "nb","nh","nl","ny","ak","sn","sf","sl","ta","tb",
                                     "ps","lc","lm","pf"};


    public static String getPortsName() {

        return "/ports/";
    }

}
