/*
 * Humpback whale info screen: hands its name, picture and description resources to
 * SpeciesInfoActivity for display.
 */
package com.lorbetor.whalealert.selectors.species.info;

import com.lorbetor.whalealert.R;

public class HumpbackWhaleActivity extends SpeciesInfoActivity {

    public HumpbackWhaleActivity() {
        super(R.string.species_humpback_whale, R.drawable.species_humpback_whale, R.string.species_humpback_whale_description);
    }
}
