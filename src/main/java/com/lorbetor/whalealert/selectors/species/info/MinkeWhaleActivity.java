/*
 * Minke whale info screen: hands its name, picture and description resources to
 * SpeciesInfoActivity.
 */
package com.lorbetor.whalealert.selectors.species.info;

import com.lorbetor.whalealert.R;

public class MinkeWhaleActivity extends SpeciesInfoActivity {

    public MinkeWhaleActivity() {
        super(R.string.species_minke_whale, R.drawable.species_minke_whale, R.string.species_minke_whale_description);
    }
}
