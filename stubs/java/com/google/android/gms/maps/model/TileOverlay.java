// Stand-in for the Google Maps Android API: a tile overlay on the map.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * Made by GoogleMap.addTileOverlay. No tiles are drawn, so clearTileCache only counts its calls.
 */
public final class TileOverlay {
    private final Consumer<TileOverlay> onRemove;
    private int clearCount = 0;
    private boolean removed = false;

    public TileOverlay(Consumer<TileOverlay> onRemove) {
        this.onRemove = onRemove;
    }

    public void clearTileCache() {
        clearCount++;
    }

    public void remove() {
        removed = true;
        onRemove.accept(this);
    }

    /** How many times clearTileCache was called; for tests and the run command. */
    public int getClearCount() {
        return clearCount;
    }

    /** Whether remove was called; for tests and the run command. */
    public boolean isRemoved() {
        return removed;
    }
}
