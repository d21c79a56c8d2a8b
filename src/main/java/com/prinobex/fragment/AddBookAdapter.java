/*
 * Supplies the four add-book pages for a ViewPager. Each position builds a new fragment and passes
 * it the subject code as its argument. Every position from 3 up falls through to biology.
 */
package com.prinobex.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * AddBookActivity's pages in its tab order: physics, chemistry, mathematics, biology.
 */
public class AddBookAdapter extends FragmentPagerAdapter {

    public AddBookAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AddBookPhysicsFragment.newInstance("PHY");
            case 1:
                return AddBookChemistryFragment.newInstance("CYM");
            case 2:
                return AddBookMathsFragment.newInstance("MAT");
            default:
                return AddBookBiologyFragment.newInstance("BIO");
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem. A larger count would give extra pages that all show
        // biology.
        return 4;
    }
}
