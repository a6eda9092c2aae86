/*
 * Fin whale info screen: hands its name, picture and description resources to SpeciesInfoActivity.
 */
package com.lorbetor.whalealert.selectors.species.info;

import com.lorbetor.whalealert.R;

public class FinWhaleActivity extends SpeciesInfoActivity {

    public FinWhaleActivity() {
        super(R.string.species_fin_whale, R.drawable.species_fin_whale, R.string.species_fin_whale_description);
    }
}
