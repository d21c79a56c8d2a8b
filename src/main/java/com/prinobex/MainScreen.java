/*
 * Runs a three-page intro pager with dot indicators, then hands over to LoginActivity. onCreate
 * wires the pager and goes straight to login when the stored "firstLaunch" flag is already true.
 * The page listener keeps the dots, the Next label and the Skip button in step with the current
 * page, and both next and skip end in launchMain. The screens array sets the page count, the dot
 * count and the last-page test.
 */
package com.prinobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinobex.utils.AppPreferences;

public class MainScreen extends AppCompatActivity {

    AppPreferences preferenceManager;
    Button Next;
    ImageView Skip;
    LinearLayout Layout_bars;
    private ImageView dots[];
    ViewPager vp;
    int[] screens;
    MyViewPagerAdapter myvpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        vp = findViewById(R.id.view_pager);
        Layout_bars = findViewById(R.id.layoutBars);
        Skip = findViewById(R.id.skip);
        Next = findViewById(R.id.next);
        // Must be filled before setAdapter, since the adapter's getCount and instantiateItem read
        // it, and before ColoredBars sizes the dots from it.
        screens = new int[]{
                R.layout.intro_screen_one,
                R.layout.intro_screen_two,
                R.layout.intro_screen_three

        };

        myvpAdapter = new MyViewPagerAdapter();
        vp.setAdapter(myvpAdapter);
        preferenceManager = new AppPreferences(this);
        vp.addOnPageChangeListener(viewPagerPageChangeListener);

        // launchMain sets "firstLaunch" to true before leaving, so the intro shows only until it
        // is finished or skipped once.
        if (preferenceManager.getBooleanValue("firstLaunch")) {
            launchMain();
            finish();
        }
        // Draws the dots for page 0, the page the pager starts on.
        ColoredBars(0);

    }

    /**
     * With three screens: on page 1, getItem(+1) is 2, below 3, so the pager moves to page 2; on
     * page 2 it is 3, not below 3, so login opens instead.
     */
    public void next(View view) {
        int current = getItem(+1);
        if (current < screens.length) {
            vp.setCurrentItem(current);
        } else {
            launchMain();
        }
    }

    public void skip(View view) {
        launchMain();
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int pos) {
            ColoredBars(pos);
            // Only the last index, 2 with three screens, gets the sign-in label and hides Skip;
            // any earlier page restores both, so swiping back undoes it.
            if (pos == screens.length - 1) {
                Next.setText("SIGN IN");
                Skip.setVisibility(View.GONE);

            } else {
                Next.setText(getString(R.string.next));
                Skip.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };


    /**
     * Clears and recreates every dot as inactive, then marks thisScreen active. thisScreen must
     * lie in 0..screens.length-1, which pager positions do since getCount returns screens.length.
     */
    private void ColoredBars(int thisScreen) {
        Layout_bars.removeAllViews();
        dots = new ImageView[screens.length];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            Layout_bars.addView(dots[i], params);
        }


        // Keeps an empty screens array from indexing dots[thisScreen] out of range.
        if (dots.length > 0) {
            dots[thisScreen].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dots));

        }
    }


    /**
     * Offset from the current page, not an absolute index.
     */
    private int getItem(int i) {
        return vp.getCurrentItem() + i;
    }

    /**
     * Sets the flag and finishes this screen, so Back from login does not return to the intro.
     */
    private void launchMain() {
        preferenceManager.setBooleanValue("firstLaunch", true);
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Creates each page view on demand from its layout id and removes it when the pager drops it;
     * the inflated view itself is the page key.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, then added by hand, so the returned object is the page
            // view itself.
            View v = inflater.inflate(screens[position], container, false);
            container.addView(v);
            return v;
        }

        @Override
        public int getCount() {
            return screens.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            container.removeView(v);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Identity match works because instantiateItem returns the view as its key.
            return v == obj;
        }
    }
}
