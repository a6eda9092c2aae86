/*
 * Right whale info screen: hands its name, picture and description resources to
 * SpeciesInfoActivity.
 */
package com.lorbetor.whalealert.selectors.species.info;

import com.lorbetor.whalealert.R;

public class RightWhaleActivity extends SpeciesInfoActivity {

    public RightWhaleActivity() {
        super(R.string.species_right_whale, R.drawable.species_right_whale, R.string.species_right_whale_description);
    }
}
