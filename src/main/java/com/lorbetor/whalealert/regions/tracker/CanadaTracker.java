/*
 * Keeps one shared flag saying whether the current chart region's name contains "canada", and
 * empties the marine tile overlay's tile cache whenever that flag flips. getInstance builds the
 * single instance and runs the region check at once, so the flag matches the region
 * EncRegionsTracker holds then; each later newRegionCallBack call repeats the check. The overlay
 * must be set beforehand for a flip to clear its cache.
 */
package com.lorbetor.whalealert.regions.tracker;

import com.lorbetor.whalealert.regions.data.EncRegion;
import com.google.android.gms.maps.model.TileOverlay;

public class CanadaTracker implements IEncRegionsTrackerCallback {

    private static CanadaTracker mInstance = null;

    /**
     * Static, so every caller sees the same value; setInCanada writes it without touching the tile
     * cache.
     */
    static boolean inCanada = false;

    private TileOverlay marineTileOverlay = null;

    private CanadaTracker()
    {

    }

    public static synchronized  CanadaTracker getInstance()
    {
        if(mInstance == null) {
            mInstance = new CanadaTracker();
            mInstance.newRegionCallBack();
        }

        return mInstance;
    }

    public TileOverlay getMarineTileOverlay() {
        return marineTileOverlay;
    }

    public void setMarineTileOverlay(TileOverlay marineTileOverlay) {
        this.marineTileOverlay = marineTileOverlay;
    }

    public static boolean isInCanada() {
        return inCanada;
    }

    public static void setInCanada(boolean inCanada) {
        CanadaTracker.inCanada = inCanada;
    }

    @Override
    public void newRegionCallBack() {
        boolean inCanadaTmp = false;

        EncRegion region = EncRegionsTracker.getInstance().getCurrentRegion();

        //With no region selected we are treated as not being in Canada.
        if(region != null && region.getName().contains("canada"))
        {
            inCanadaTmp = true;
        }

        // Moving between two matching regions leaves the flag and the cached tiles as they are.
        if(inCanada != inCanadaTmp) {
            inCanada = inCanadaTmp;

            //The marine tiles depend on the region, so drop the cached ones.
            if(marineTileOverlay != null)
            {
                marineTileOverlay.clearTileCache();
            }
        }
    }
}
