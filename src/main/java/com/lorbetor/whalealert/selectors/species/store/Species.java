package com.lorbetor.whalealert.selectors.species.store;

/**
 * A species the picker can offer: its name, its picture and the screen its more-info button opens
 * (null for the "other" entry, which has none).
 */
public class Species {
    /**
     * SpeciesStore compares this name exactly with the region's species names.
     */
    private String name;
    private int image;
    private Class<?> cls;

    public Species(String name, int image, Class<?> cls) {
        this.name = name;
        this.image = image;
        this.cls = cls;
    }

    public String getName() {
        return name;
    }

    /**
     * A drawable resource id.
     */
    public int getImage() {
        return image;
    }

    /**
     * This may be null, so check it before starting an activity from it.
     */
    public Class<?> getCls() {
        return cls;
    }
}
