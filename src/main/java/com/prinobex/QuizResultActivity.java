/*
 * Shows a finished quiz as two tabs, Result and Solution, over a ViewPager. onCreate reads the
 * test details from the "data" extra along with the quiz id and subject, and finishes at once when
 * that extra is absent. The adapter builds the Result page from the quiz id and subject and the
 * Solution page from the test details, and setSolutionScreen lets other code jump straight to the
 * second page.
 */
package com.prinobex;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;

import com.prinobex.fragment.QuizResultFragment;
import com.prinobex.fragment.QuizSolutionFragment;
import com.prinobex.model.TestDetailsResponce;

public class QuizResultActivity extends AppCompatActivity {

    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index of the tab last selected through the tab listener.
     */
    private int fragmentPos = 0;
    private String sub, quizId;
    private TestDetailsResponce testDetailsResponce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getSerializable("data") != null) {
            testDetailsResponce = (TestDetailsResponce) bundle.getSerializable("data");
            // The "quziId" key must match the one QuizSubjectTestActivity puts into its result
            // intent.
            quizId = bundle.getString("quziId");
            sub = bundle.getString("sub");
            setupViewPager(true, testDetailsResponce);
        } else {
            finish();
        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_quiz_result, menu);
        return true;
    }

    /**
     * Builds nothing when status is false. The two tabs are added by hand, so tabCount gives the
     * adapter exactly two pages.
     */
    private void setupViewPager(boolean status, TestDetailsResponce testDetailsResponce) {
        if (status) {
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // Clears any existing tabs so only the two fixed ones remain.
            tabLayout.removeAllTabs();

            tabLayout.addTab(tabLayout.newTab().setText("Result"));
            tabLayout.addTab(tabLayout.newTab().setText("Solution"));

            viewPager = findViewById(R.id.viewpager);
            // With two pages, a limit of 1 keeps the page not on screen alive, so switching tabs
            // does not rebuild its fragment.
            viewPager.setOffscreenPageLimit(1);
            adapter = new ViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), testDetailsResponce);
            viewPager.setAdapter(adapter);
            // The pager listener moves the tab highlight on swipes and the tab listener moves the
            // pager on taps, keeping both in step.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    fragmentPos = tab.getPosition();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }


    /**
     * Page 1 is Solution; before the pager exists this does nothing.
     */
    public void setSolutionScreen() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }

    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        int tabCount;
        private TestDetailsResponce testDetailsResponce;

        public ViewPagerAdapter(FragmentManager fm, int tabCount, TestDetailsResponce testDetailsResponce) {
            super(fm);
            this.tabCount = tabCount;
            this.testDetailsResponce = testDetailsResponce;
        }

        /**
         * Called when the pager needs a page's fragment, so each call builds a new instance;
         * quizId and sub come from the activity's fields, while the test details come from the
         * adapter's own copy.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    QuizResultFragment result = QuizResultFragment.newInstance(quizId, sub);
                    return result;
                case 1:
                    QuizSolutionFragment solution = QuizSolutionFragment.newInstance(testDetailsResponce);
                    return solution;
                // Any index beyond 1 falls back to a Result page.
                default:
                    QuizResultFragment results = QuizResultFragment.newInstance(quizId, sub);
                    return results;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
