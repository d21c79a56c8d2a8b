/*
 * Hosts the sign-in flow in one fragment container and picks its first step from saved login
 * state. A user who is not logged in gets the login screen, a logged-in user without a class gets
 * class selection, and a logged-in user with a class but no medium gets medium selection. The
 * shown fragment is tracked in parentFragment so that back handling can tell which step is on
 * screen.
 */
package com.prinobex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.prinobex.fragment.LoginActivationFagment;
import com.prinobex.fragment.LoginScreenFragment;
import com.prinobex.fragment.SelectClassFragment;
import com.prinobex.fragment.SelectClassMediumFragment;
import com.prinobex.utils.AppPreferences;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    AppPreferences preferences;
    /**
     * onBackPressed reads this, and because it is public, code outside this class can also assign
     * it.
     */
    public Fragment parentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        preferences = AppPreferences.getPrefs(this);
        // A recreated activity keeps the fragment the flow had reached.
        if (savedInstanceState != null) {
            // The fragment manager restores the container's fragment by itself, so this only
            // re-reads it and returns without adding another.
            parentFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayoutLogin);
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The first check and the two later ones depend on opposite values of is_login, so at most
        // one replace is committed on the shared transaction.
        if (!preferences.getBooleanValue("is_login")) {
            parentFragment = new LoginScreenFragment();
            fragmentTransaction.replace(R.id.frameLayoutLogin, parentFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        // Class is checked before medium, so a user missing both goes to class selection first.
        // When the user is logged in and both are set, no fragment is added and parentFragment
        // stays null.
        if (preferences.getBooleanValue("is_login") && preferences.getStringValue("user_class").length() == 0) {
            parentFragment = new SelectClassFragment();
            fragmentTransaction.replace(R.id.frameLayoutLogin, parentFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else if (preferences.getBooleanValue("is_login") && preferences.getStringValue("user_medium").length() == 0) {
            parentFragment = new SelectClassMediumFragment();
            fragmentTransaction.replace(R.id.frameLayoutLogin, parentFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onBackPressed() {
        // From the activation step, back returns to the login screen. From anywhere else,
        // including when parentFragment is null, back closes the activity.
        if (parentFragment instanceof LoginActivationFagment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            parentFragment = new LoginScreenFragment();
            fragmentTransaction.replace(R.id.frameLayoutLogin, parentFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
