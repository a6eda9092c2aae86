/*
 * Holds one station's id, name, position and source file as plain mutable properties, each read
 * and written through its own accessor pair.
 */
package com.lorbetor.whalealert.ports;

/**
 * One PORTS station as read from a port's conditions file, with the file it came from.
 */
public class Station {
    private String id;
    private String name;
    /**
     * Kept as a float, so a coordinate keeps only about seven significant decimal digits.
     */
    private float lat;
    private float lng;
    private String filename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
