/*
 * Keeps a GoogleMap's type and its marine chart tile overlay matching two shared preferences. The
 * owner must call setMap before any handler method, since each of them uses the map. After the
 * owner applies both settings once, registering this object as a preference listener routes later
 * changes of either key to the matching method.
 */
package com.lorbetor.whalealert.core.map;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorbetor.whalealert.core.tile.ProxyMapTileProvider;
import com.lorbetor.whalealert.regions.tracker.CanadaTracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

public class MapPreferenceHandler implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private GoogleMap map;

    /**
     * Null while the marine chart layer is off; CanadaTracker is given the new value whenever the
     * overlay is added or removed.
     */
    private TileOverlay marineTileOverlay = null;
    private String mapTypeKey = "backgroundPref";
    private String marineTileKey = "earthNcEnableMarineCharts";
    /**
     * Indexed by the stored background value minus one, so a stored value of 1 picks
     * MAP_TYPE_NONE.
     */
    int[] values = {GoogleMap.MAP_TYPE_NONE, GoogleMap.MAP_TYPE_NORMAL,
            GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE,
            GoogleMap.MAP_TYPE_TERRAIN};

    public Context mContext;

    public MapPreferenceHandler(Context context) {
        mContext = context;
    }

    public GoogleMap getMap() {
        return map;
    }

    public void setMap(GoogleMap map) {
        this.map = map;
    }

    public void onMarineTileChanged(SharedPreferences sharedPreferences) {
        // Marine charts default to on when the key has never been set.
        if (sharedPreferences.getBoolean(marineTileKey, true)) {
            // The null check stops a repeated call from adding a second overlay on top of the
            // first.
            if (marineTileOverlay == null) {
            	marineTileOverlay = map.addTileOverlay(new TileOverlayOptions()
                        .tileProvider(new ProxyMapTileProvider(mContext)));
                CanadaTracker.getInstance().setMarineTileOverlay(marineTileOverlay);
            }
            //this keeps the tiles correctly at the current zoom level
            marineTileOverlay.clearTileCache();
        } else {
            if (marineTileOverlay != null) {
                marineTileOverlay.clearTileCache();
                marineTileOverlay.remove();
                marineTileOverlay = null;
                CanadaTracker.getInstance().setMarineTileOverlay(marineTileOverlay);
            }
        }

    }

    public void onMapBackgroundChanged(SharedPreferences sharedPreferences) {
        // An absent key defaults to "2", which gives index 1 and MAP_TYPE_NORMAL; a non-numeric
        // string makes Integer.parseInt throw NumberFormatException.
        int index = Integer.parseInt(sharedPreferences.getString(mapTypeKey, "2")) - 1;
        // Out-of-range values, such as "0" giving -1 or "6" giving 5, fall back to index 1.
        if (index < 0 || index >= values.length) {
            index = 1;
        }
        map.setMapType(values[index]);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        if (key.equals(mapTypeKey)) {
            onMapBackgroundChanged(sharedPreferences);
        }
        if (key.equals(marineTileKey)) {
            onMarineTileChanged(sharedPreferences);
        }

    }
}
