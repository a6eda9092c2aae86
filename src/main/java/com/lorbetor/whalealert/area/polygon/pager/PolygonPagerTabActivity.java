package com.lorbetor.whalealert.area.polygon.pager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.area.shapes.EncPolygonOption;

import java.util.List;

/**
 * The area pages, one tab per polygon of the static list the info-window click sets.
 */
public class PolygonPagerTabActivity extends AppCompatActivity {

    /**
     * Set by the caller before this activity starts, and shared by every instance.
     */
    public static List<EncPolygonOption> polys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_polygon_pager_activity);
        ViewPager pager = findViewById(R.id.pager);
        // The adapter is given only the fragment manager.
        pager.setAdapter(new PolygonPagerAdapter(getSupportFragmentManager()));
    }
}
