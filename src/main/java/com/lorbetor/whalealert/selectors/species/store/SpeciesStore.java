/*
 * Lazily built singleton that holds the species the picker can offer. The constructor reads each
 * name from string resources, so the names follow the language in use when the store is first
 * built. getSpeciesForRegion keeps the catalogue entries whose names a region lists and always
 * appends the "other" entry.
 */
package com.lorbetor.whalealert.selectors.species.store;

import android.content.res.Resources;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.regions.data.EncRegion;
import com.lorbetor.whalealert.selectors.species.info.FinWhaleActivity;
import com.lorbetor.whalealert.selectors.species.info.HumpbackWhaleActivity;
import com.lorbetor.whalealert.selectors.species.info.MinkeWhaleActivity;
import com.lorbetor.whalealert.selectors.species.info.RightWhaleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue of species the regions can name, plus the "other" entry.
 */
public class SpeciesStore {

    private static SpeciesStore mInstance = null;

    /**
     * Four entries in a fixed order: right, humpback, fin, minke.
     */
    private List<Species> catalogue = new ArrayList<Species>();
    /**
     * Kept out of the catalogue, so region names never match it and it is added only once, at the
     * end.
     */
    private Species other;

    private SpeciesStore(Resources res) {
        catalogue.add(new Species(res.getString(R.string.species_right_whale),
                R.drawable.species_right_whale, RightWhaleActivity.class));
        catalogue.add(new Species(res.getString(R.string.species_humpback_whale),
                R.drawable.species_humpback_whale, HumpbackWhaleActivity.class));
        catalogue.add(new Species(res.getString(R.string.species_fin_whale),
                R.drawable.species_fin_whale, FinWhaleActivity.class));
        catalogue.add(new Species(res.getString(R.string.species_minke_whale),
                R.drawable.species_minke_whale, MinkeWhaleActivity.class));
        other = new Species(res.getString(R.string.java_selectors_species_store_other_name),
                R.drawable.species_other, null);
    }

    /**
     * The resources are used only on the first call. Later calls ignore their argument and return
     * the same store.
     */
    public static synchronized SpeciesStore getInstance(Resources res) {
        if (mInstance == null) {
            mInstance = new SpeciesStore(res);
        }
        return mInstance;
    }

    /**
     * The catalogue entries whose names the region lists, in the region's order, then "other".
     */
    public List<Species> getSpeciesForRegion(EncRegion region) {
        List<Species> result = new ArrayList<Species>();
        // Loops over the region's names first, so the result follows the region's order. For
        // example, a region that lists the fin whale's name and then a name not in the catalogue
        // yields the fin entry, then "other". A name listed twice yields its entry twice.
        for (String name : region.getSpecies()) {
            for (Species species : catalogue) {
                if (species.getName().equals(name)) {
                    result.add(species);
                }
            }
        }
        // Always appended, so the list is never empty, even for a region with no species.
        result.add(other);
        return result;
    }
}
