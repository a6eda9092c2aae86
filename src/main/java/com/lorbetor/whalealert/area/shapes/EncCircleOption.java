/*
 * Holds the CircleOptions for a circle that is not yet drawn, along with the inherited property
 * map, which is filled through getPropertys.
 */
package com.lorbetor.whalealert.area.shapes;

import com.google.android.gms.maps.model.CircleOptions;

public class EncCircleOption extends EncShape {
    private CircleOptions circleOptions;

    public CircleOptions getCircleOptions() {
        return circleOptions;
    }

    public void setCircleOptions(CircleOptions circleOptions) {
        this.circleOptions = circleOptions;
    }
}
