/*
 * Shows two tabs, for class 11 and class 12, each backed by its own fragment in a view pager. The
 * tab strip and the pager are kept in step both ways: the pager reports page changes to the tabs,
 * and a selected tab sets the pager's current item. The back icon simply finishes the activity.
 */
package com.prinobex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;

import com.prinobex.fragment.ExcellentBookElevenFragment;
import com.prinobex.fragment.ExcellentBookTwelveFragment;

public class ExcellentBookActivity extends AppCompatActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab labels are HTML so that the "th" suffix renders as superscript once passed through
     * Html.fromHtml.
     */
    String class11 = "Class 11<sup><small>th<small></sup>";
    String class12 = "Class 12<sup><small>th</small></sup>";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellect_book);

        setupViewPager();
        findViewById(R.id.imgBack).setOnClickListener(this);
    }

    private void setupViewPager() {
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addTab(tabLayout.newTab().setText(Html.fromHtml(class11)));
        tabLayout.addTab(tabLayout.newTab().setText(Html.fromHtml(class12)));

        viewPager = findViewById(R.id.viewpager);
        // The page count is taken from the tab count, so both tabs must be added before this
        // adapter is built. Here that gives 2 pages.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // TabLayoutOnPageChangeListener moves the tab indicator when the user swipes the pager
        // instead of tapping a tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }

    /**
     * getItem builds a new fragment each time it is asked for a position. Position 0 gives the
     * class 11 fragment, 1 gives the class 12 fragment, and any other value falls back to class
     * 11.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        int tabCount;

        public ViewPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new ExcellentBookElevenFragment();
                case 1:
                    return new ExcellentBookTwelveFragment();
                default:
                    return new ExcellentBookElevenFragment();
            }
        }


        @Override
        public int getCount() {
            return tabCount;
        }

    }
}
