package com.lorbetor.whalealert.selectors.util;

/**
 * For Fragments which service multiple data points.
 * we can register an Interface and trigger an external callback
 * if our data has changed.
 */

public interface IOnDataUpdated {
    /**
     * index tells which of the fragment's data points changed.
     */
    void onDataUpdate(int index);
}
