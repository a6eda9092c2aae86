/*
 * Builds one pager page per polygon in the static PolygonPagerTabActivity.polys list, titled by
 * its name property.
 */
package com.lorbetor.whalealert.area.polygon.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorbetor.whalealert.area.shapes.EncPolygonOption;

public class PolygonPagerAdapter extends FragmentStatePagerAdapter {

    public PolygonPagerAdapter( FragmentManager fm ) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PolygonPagerTabActivity.polys.size();
    }

    @Override
    public CharSequence getPageTitle( int position) {
        EncPolygonOption poly = PolygonPagerTabActivity.polys.get( position);
        return poly.getProperty( "name");
    }

    @Override
    public Fragment getItem( int position) {
        Fragment fragment;
        // Each page gets only its index, and the fragment reads the polygon back from the same
        // static list, so that list must not change while the pager is shown.
        fragment = new PolygonPagerHtmlFragment();

        Bundle args = new Bundle();
        args.putInt( PolygonPagerHtmlFragment.ARG_SECTION_NUMBER, position);
        fragment.setArguments( args);
        return fragment;
    }
}
