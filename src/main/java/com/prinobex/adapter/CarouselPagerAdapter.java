package com.prinobex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.prinobex.R;
import com.prinobex.SubjectDetailActivity;

/**
 * The subject carousel: count * LOOPS pages, page p showing subject p % count. The page at
 * FIRST_PAGE starts large, the others small, and scrolling moves the scale between neighbours.
 */
public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    private SubjectDetailActivity context;
    private FragmentManager fragmentManager;

    public CarouselPagerAdapter(SubjectDetailActivity context, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        float scale = position == SubjectDetailActivity.FIRST_PAGE ? BIG_SCALE : SMALL_SCALE;
        return ItemFragment.newInstance(context, position % SubjectDetailActivity.count, scale);
    }

    @Override
    public int getCount() {
        return SubjectDetailActivity.count * SubjectDetailActivity.LOOPS;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        CarouselLinearLayout cur = getRootView(position);
        CarouselLinearLayout next = getRootView(position + 1);
        if (cur != null) {
            cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
        }
        if (next != null) {
            next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The page's root_container, found through the tag FragmentPagerAdapter gives its fragments;
     * null while that page has no view.
     */
    private CarouselLinearLayout getRootView(int position) {
        Fragment fragment = fragmentManager.findFragmentByTag(
                "android:switcher:" + context.pager.getId() + ":" + getItemId(position));
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        return fragment.getView().findViewById(R.id.root_container);
    }
}
