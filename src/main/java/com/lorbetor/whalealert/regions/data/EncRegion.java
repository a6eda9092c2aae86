/*
 * Holds one region's fields as plain properties. Name, guidelines and feeds are public fields, and
 * name also has accessors. Every list starts empty, so a reader can add to it without a null
 * check. The entangled number and warning feed IdentifyEntangledActivity. The
 * dead/injured/stranded number serves both the dead and stranded screens. The species names are
 * matched by SpeciesStore.getSpeciesForRegion.
 */
package com.lorbetor.whalealert.regions.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * One region of the regions feed: its perimeter, the numbers to call and the species seen there.
 */
public class EncRegion {

    /**
     * Public, so a direct write here and setName change the same value.
     */
    public String name;
    public String whaleWatchingGuidelines;
    public List<Feeds> feeds = new ArrayList<Feeds>();

    /**
     * No setter: callers add to the list that getPoints returns.
     */
    private List<LatLng> points = new ArrayList<LatLng>();
    private String rightNumber;
    private String entangledNumber;
    /**
     * When this is null, IdentifyEntangledActivity hides its warning view.
     */
    private String entangledWarning;
    private String deadInjuredStrandedNumber;
    /**
     * Names are compared exactly against the catalogue names. A name that matches no catalogue
     * entry is dropped from the picker.
     */
    private List<String> species = new ArrayList<String>();
    private List<String> otherSpecies = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The perimeter, filled point by point by EncRegionsDataReader.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public String getRightNumber() {
        return rightNumber;
    }

    public void setRightNumber(String rightNumber) {
        this.rightNumber = rightNumber;
    }

    public String getEntangledNumber() {
        return entangledNumber;
    }

    public void setEntangledNumber(String entangledNumber) {
        this.entangledNumber = entangledNumber;
    }

    public String getEntangledWarning() {
        return entangledWarning;
    }

    public void setEntangledWarning(String entangledWarning) {
        this.entangledWarning = entangledWarning;
    }

    public String getDeadInjuredStrandedNumber() {
        return deadInjuredStrandedNumber;
    }

    public void setDeadInjuredStrandedNumber(String deadInjuredStrandedNumber) {
        this.deadInjuredStrandedNumber = deadInjuredStrandedNumber;
    }

    public List<String> getSpecies() {
        return species;
    }

    /**
     * Replaces the list outright. Earlier references from getSpecies still point at the old list.
     */
    public void setSpecies(List<String> species) {
        this.species = species;
    }

    public List<String> getOtherSpecies() {
        return otherSpecies;
    }

    public void setOtherSpecies(List<String> otherSpecies) {
        this.otherSpecies = otherSpecies;
    }
}
