package com.lorbetor.whalealert.area.polygon.store;

import android.graphics.Color;

import com.lorbetor.whalealert.R;

import java.util.HashMap;
import java.util.Map;

// TODO: Consider loading out of database instead, but this is working atm.
public class HtmlStore {
    Map<String, HtmlData> store;

    public static String  noaa = "'noaa'";
    public static String bgc = "'red'";

    /**
     * Keys are matched exactly and are case sensitive: a polygon name, a type, or "name-type".
     */
    public HtmlStore()
    {
        store = new HashMap<>();

        // Northwestern Hawaiian Islands Marine National Monument
        store.put( "HW", new HtmlData( R.string.java_area_polygon_store_hw, Color.BLUE, "sma_hw"));

        // Stellwagen Bank National Marine Sanctuary (NMS)
        store.put( "SB", new HtmlData( R.string.java_area_polygon_store_sb, Color.BLUE, "sma_sb"));

        // Right Whale Recommended Area
        store.put( "RR", new HtmlData( R.string.java_area_polygon_store_rr, Color.BLUE, "sma_rr"));

        // Generic fallback for every type that is not DMPA/DMA; its red title picks the red
        // layout.
        store.put( "SMA", new HtmlData( R.string.java_area_polygon_store_sma, Color.RED, "sma"));

        // Generic fallback for the dmpa and dma types.
        store.put( "DMPA", new HtmlData( R.string.java_area_polygon_store_dma, Color.BLUE, "dma"));

        store.put( "MSR", new HtmlData( R.string.java_area_polygon_store_msr, Color.RED, "sma_msr"));

        store.put( "ATBA", new HtmlData( R.string.java_area_polygon_store_sma, Color.RED, "sma"));

        // Olympic Coast National Marine Sanctuary (NMS)
        store.put("OCNMS", new HtmlData( R.string.java_area_polygon_store_oc, Color.BLUE, "sma_oc"));

        store.put("CBNMS", new HtmlData( R.string.java_area_polygon_store_cb, Color.BLUE, "sma_cb"));

        store.put( "CINMS", new HtmlData( R.string.java_area_polygon_store_ci, Color.BLUE, "sma_ci"));

        store.put("MBNMS", new HtmlData( R.string.java_area_polygon_store_mr, Color.BLUE, "sma_mr"));

        // Shares the MBNMS page and title.
        store.put("MBNMS.D", new HtmlData( R.string.java_area_polygon_store_mr, Color.BLUE, "sma_mr"));

        // GOFNMS: Gulf of the farallones national marine sanctuary,
        store.put( "GOFNMS", new HtmlData( R.string.java_area_polygon_store_gf, Color.BLUE, "sma_gf"));

        store.put( "HIHWNMS", new HtmlData(R.string.java_area_polygon_store_hwnms, Color.BLUE, "sma_hwnms"));

        // "Great South Channel" with ATBA type gets its own entry.
        store.put( "Great South Channel-ATBA", new HtmlData( R.string.java_area_polygon_store_atba, Color.RED, "sma_gsc"));

        // Same monument as HW under its full name (note the trailing space).
        store.put( "Northwestern Hawaiian Islands Marine National Monument ", new HtmlData( R.string.java_area_polygon_store_hw, Color.BLUE, "sma_hw"));
    }

    /**
     * Returns null for unknown keys; callers fall through to the next rule.
     */
    public HtmlData get( String index)
    {
        return store.get( index);
    }
}
