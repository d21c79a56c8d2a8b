/*
 * Shows a four-page pager of subject screens with a row of subject headers above it. Tapping a
 * header moves the pager to that page, and each page change hides every header border and then
 * shows the border for the new page. Back navigation, from either the back icon or the system back
 * key, opens the home screen and finishes this activity rather than returning to whatever screen
 * came before. The call icon hands off to the helpline helper.
 */
package com.prinobex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.prinobex.fragment.AddBookAdapter;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

public class AddBookActivity extends AppCompatActivity implements View.OnClickListener {
    ViewPager viewPager;
    AddBookAdapter addBookAdapter;
    AppPreferences preferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book);
        preferences = AppPreferences.getPrefs(this);
        viewPager();
        findViewById(R.id.relPhysics).setOnClickListener(this);
        findViewById(R.id.relChemistry).setOnClickListener(this);
        findViewById(R.id.relMathematics).setOnClickListener(this);
        findViewById(R.id.relBiology).setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgCall).setOnClickListener(this);
    }


    private void viewPager() {
        viewPager = findViewById(R.id.viewPager);
        addBookAdapter = new AddBookAdapter(getSupportFragmentManager());
        // A limit of 4 keeps every other subject page alive, so switching between any of the four
        // pages does not recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(addBookAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                showBorder(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header-to-page mapping is Physics 0, Chemistry 1, Mathematics 2 and Biology 3.
            // showBorder uses the same order, so the two must change together.
            case R.id.relPhysics:
                viewPager.setCurrentItem(0);
                break;
            case R.id.relChemistry:
                viewPager.setCurrentItem(1);
                break;
            case R.id.relMathematics:
                viewPager.setCurrentItem(2);
                break;
            case R.id.relBiology:
                viewPager.setCurrentItem(3);
                break;
            case R.id.imgBack:
                // Home is started explicitly and this activity finished, so leaving this screen
                // always lands on Home, whatever launched it.
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            case R.id.imgCall:
                Utils.callHelpline(this);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void showBorder(int position) {
        // All four borders are hidden first so that only one can stay visible; a position outside
        // 0 to 3 leaves them all hidden.
        findViewById(R.id.linearPhysicsBorder).setVisibility(View.GONE);
        findViewById(R.id.linearChemistryBorder).setVisibility(View.GONE);
        findViewById(R.id.linearMathematicsBorder).setVisibility(View.GONE);
        findViewById(R.id.linearBiologyBorder).setVisibility(View.GONE);

        if (position == 0)
            findViewById(R.id.linearPhysicsBorder).setVisibility(View.VISIBLE);
        else if (position == 1)
            findViewById(R.id.linearChemistryBorder).setVisibility(View.VISIBLE);
        else if (position == 2)
            findViewById(R.id.linearMathematicsBorder).setVisibility(View.VISIBLE);
        else if (position == 3)
            findViewById(R.id.linearBiologyBorder).setVisibility(View.VISIBLE);
    }
}
