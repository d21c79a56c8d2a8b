/*
 * Hosts the app's main screen, a content area that swaps between home, live video, premium,
 * notification and more-options fragments under a bottom bar that highlights the selected item.
 * The fragment on screen is kept in parentFragment, and both back handling and image-picker
 * results branch on its type. On start the activity fetches the Firebase instance token, saves it
 * and sends it with a request for the unread notification count. That count drives a badge on the
 * notification item, and the same response can carry a status that logs the user out. Image
 * results from camera or gallery go to the profile fragment when it is showing.
 */
package com.prinobex;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.fragment.HomeFragment;
import com.prinobex.fragment.LiveVideoFragment;
import com.prinobex.fragment.MoreOptionFragment;
import com.prinobex.fragment.NotificationFragment;
import com.prinobex.fragment.PremiumFragment;
import com.prinobex.fragment.PrivacyPolicyFragment;
import com.prinobex.fragment.ProfileFragment;
import com.prinobex.model.Login;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private AppPreferences appPreferences;
    /**
     * The first back press on home sets this, and a delayed task clears it 3 seconds later; a
     * second press while it is true closes the activity.
     */
    private Boolean exit = false;
    /**
     * This holds the fragment currently placed in R.id.content. Every swap in this class updates
     * it, and onBackPressed and onActivityResult decide what to do by its type.
     */
    public Fragment parentFragment;
    /**
     * True when the last count response reported more than zero notifications, and false when it
     * reported zero or less.
     */
    public boolean isNotificationCount = false;
    /**
     * This token is sent with every count request. It stays empty until the Firebase token arrives
     * or the failure path loads the saved one, so a request made from onResume before then goes
     * out with an empty token.
     */
    private String refreshedToken = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        appPreferences = AppPreferences.getPrefs(this);


        // On success the token is saved under "firebase_id" for later launches, and the count is
        // fetched again now that a real token is known.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e("Token", "Refreshed token received");
                appPreferences.setStringValue("firebase_id", newToken);
                refreshedToken = newToken;
                if (Utils.isNetworkConnected(HomeActivity.this, false))
                    getNotificationCount();
            }
        });

        // This is a second, separate token request whose failure handler falls back to the token
        // saved under "firebase_id" by an earlier successful run.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("Token", "Refreshed token: " + e.getMessage());
                        refreshedToken = appPreferences.getStringValue("firebase_id");
                    }
                });


        // Notification channels exist only from Android 8.0 (API 26). Creating a channel again
        // with the same id does not make a duplicate, so it can run on every create.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = "My Studymate Channel";
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH));
        }


        // A launch intent with the isNotification extra set to true opens directly on the
        // notification list and highlights that bar item; otherwise the home fragment is shown
        // with home highlighted.
        if (getIntent().getBooleanExtra("isNotification", false)) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            parentFragment = new NotificationFragment();
            fragmentTransaction.replace(R.id.content, parentFragment);
            // commitAllowingStateLoss lets the swap go ahead even after the activity's state has
            // been saved, but then the swap is not kept if that saved state is restored.
            fragmentTransaction.commitAllowingStateLoss();
            changeMenuItemColor(findViewById(R.id.relNotification));

        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            parentFragment = new HomeFragment();
            fragmentTransaction.replace(R.id.content, parentFragment);
            fragmentTransaction.commitAllowingStateLoss();
            changeMenuItemColor(findViewById(R.id.imgHome));
        }

        findViewById(R.id.relAddBook).setOnClickListener(this);
        findViewById(R.id.relPremium).setOnClickListener(this);
        findViewById(R.id.relNotification).setOnClickListener(this);
        findViewById(R.id.relMore).setOnClickListener(this);
        findViewById(R.id.imgHome).setOnClickListener(this);

        ((ImageView) findViewById(R.id.imgHome)).setImageResource(R.drawable.ic_home);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume keeps the badge current when the user comes back from other
        // screens. With no network the call is skipped without any message.
        if (Utils.isNetworkConnected(HomeActivity.this, false))
            getNotificationCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each bottom-bar item highlights itself, replaces the content with a new fragment
        // instance and records it in parentFragment. The relAddBook item opens the live video
        // fragment.
        switch (v.getId()) {
            case R.id.relAddBook:
                changeMenuItemColor(v);
                FragmentTransaction liveTransaction = getSupportFragmentManager().beginTransaction();
                parentFragment = new LiveVideoFragment();
                liveTransaction.replace(R.id.content, parentFragment);
                liveTransaction.commitAllowingStateLoss();
                break;

            case R.id.relPremium:
                changeMenuItemColor(v);
                FragmentTransaction premiumTransaction = getSupportFragmentManager().beginTransaction();
                parentFragment = new PremiumFragment();
                premiumTransaction.replace(R.id.content, parentFragment);
                premiumTransaction.commitAllowingStateLoss();
                break;
            case R.id.relNotification:
                changeMenuItemColor(v);
                FragmentTransaction notificationTransaction = getSupportFragmentManager().beginTransaction();
                parentFragment = new NotificationFragment();
                notificationTransaction.replace(R.id.content, parentFragment);
                notificationTransaction.commitAllowingStateLoss();
                break;
            case R.id.relMore:
                changeMenuItemColor(v);
                FragmentTransaction moreTransaction = getSupportFragmentManager().beginTransaction();
                parentFragment = new MoreOptionFragment();
                moreTransaction.replace(R.id.content, parentFragment);
                moreTransaction.commitAllowingStateLoss();
                break;
            case R.id.imgHome:
                changeMenuItemColor(v);
                FragmentTransaction homeTransaction = getSupportFragmentManager().beginTransaction();
                parentFragment = new HomeFragment();
                homeTransaction.replace(R.id.content, parentFragment);
                homeTransaction.commitAllowingStateLoss();
                break;

        }
    }

    /**
     * Every bar item is first reset to its plain icon and white text and the count badge is
     * hidden, then the tapped item gets its selected icon. Because the badge is hidden here, it
     * stays hidden after any tab change until getNotificationCount runs again and finds a count.
     */
    private void changeMenuItemColor(View v) {
        ((TextView) findViewById(R.id.textPremium)).setTextColor(getResources().getColor(R.color.colorWhite));
        ((TextView) findViewById(R.id.textNotificationHome)).setTextColor(getResources().getColor(R.color.colorWhite));
        ((TextView) findViewById(R.id.textMore)).setTextColor(getResources().getColor(R.color.colorWhite));
        findViewById(R.id.notificationCountTv).setVisibility(View.GONE);

        ((ImageView) findViewById(R.id.imgPremium)).setImageResource(R.drawable.ic_premium);
        ((ImageView) findViewById(R.id.imgNotification)).setImageResource(R.drawable.ic_notification);
        ((ImageView) findViewById(R.id.imgMore)).setImageResource(R.drawable.ic_more);
        ((ImageView) findViewById(R.id.imgHome)).setImageResource(R.drawable.ic_home);

        ((TextView) findViewById(R.id.textAddbook)).setTextColor(getResources().getColor(R.color.colorWhite));
        ((ImageView) findViewById(R.id.imgAddbook)).setImageResource(R.drawable.ic_live);

        // Only the icon marks the selection, since the text stays white in every branch. Home has
        // no text label, so only its icon is swapped.
        if (v.getId() == R.id.relAddBook) {
            ((TextView) findViewById(R.id.textAddbook)).setTextColor(getResources().getColor(R.color.colorWhite));
            ((ImageView) findViewById(R.id.imgAddbook)).setImageResource(R.drawable.ic_live_selected);
        } else if (v.getId() == R.id.relPremium) {
            ((TextView) findViewById(R.id.textPremium)).setTextColor(getResources().getColor(R.color.colorWhite));
            ((ImageView) findViewById(R.id.imgPremium)).setImageResource(R.drawable.ic_premium_select);
        } else if (v.getId() == R.id.relNotification) {
            ((TextView) findViewById(R.id.textNotificationHome)).setTextColor(getResources().getColor(R.color.colorWhite));
            ((ImageView) findViewById(R.id.imgNotification)).setImageResource(R.drawable.ic_notification_select);
        } else if (v.getId() == R.id.relMore) {
            ((TextView) findViewById(R.id.textMore)).setTextColor(getResources().getColor(R.color.colorWhite));
            ((ImageView) findViewById(R.id.imgMore)).setImageResource(R.drawable.ic_more_select);
        } else if (v.getId() == R.id.imgHome) {
            ((ImageView) findViewById(R.id.imgHome)).setImageResource(R.drawable.ic_home_select);
        }

    }


    @Override
    public void onBackPressed() {
        // Leaving from home takes two presses within 3 seconds: the first shows a toast and sets
        // exit, and a Handler clears exit after 3 * 1000 = 3000 ms.
        if (parentFragment instanceof HomeFragment) {
            if (exit) {
                finish();
            } else {
                Toast.makeText(HomeActivity.this, "Press again to exit",
                        Toast.LENGTH_SHORT).show();
                exit = true;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        exit = false;
                    }
                }, 3 * 1000);

            }
        } else if (parentFragment instanceof NotificationFragment || parentFragment instanceof PremiumFragment || parentFragment instanceof LiveVideoFragment || parentFragment instanceof MoreOptionFragment) {
            // From any other top-level tab, back returns to home with its icon selected and
            // refreshes the badge when the network is up.
            changeMenuItemColor(findViewById(R.id.imgHome));
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            parentFragment = new HomeFragment();
            fragmentTransaction.replace(R.id.content, parentFragment);
            fragmentTransaction.commitAllowingStateLoss();
            if (Utils.isNetworkConnected(HomeActivity.this, false))
                getNotificationCount();
        } else if (parentFragment instanceof ProfileFragment || parentFragment instanceof PrivacyPolicyFragment) {
            // Profile and privacy policy screens step back to the more-options list; for any other
            // fragment type, back does nothing.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            parentFragment = new MoreOptionFragment();
            fragmentTransaction.replace(R.id.content, parentFragment);
            fragmentTransaction.commitAllowingStateLoss();
            if (Utils.isNetworkConnected(HomeActivity.this, false))
                getNotificationCount();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored. Any exception while handling a result is
        // caught and only its stack trace is printed.
        if (resultCode == RESULT_OK) {
            try {
                // Request 100 accepts either a content URI, which is resolved to a file path, or,
                // when no URI is returned, the Bitmap in the "data" extra, which goes to the
                // camera update method.
                if (requestCode == 100) {
                    if (data != null && data.getData() != null) {
                        Uri selectedImageUri = data.getData();
                        String selectedImagePath = Utils.getPath(selectedImageUri, this);
                        // If the user has left the profile screen before the result arrives, the
                        // image is dropped.
                        if (parentFragment instanceof ProfileFragment) {
                            ((ProfileFragment) parentFragment).updateProfileImage(selectedImagePath);
                        }
                    } else {
                        Bundle extras = data.getExtras();
                        Bitmap imageBitmap = (Bitmap) extras.get("data");
                        if (parentFragment instanceof ProfileFragment) {
                            ((ProfileFragment) parentFragment).updateProfileImageCamera(imageBitmap);
                        }
                    }
                } else if (requestCode == 101) {
                    // Request 101 always expects a URI and resolves it to a path the same way as
                    // request 100.
                    Uri selectedImage = data.getData();
                    String selectedImagePath = Utils.getPath(selectedImage, this);
                    if (parentFragment instanceof ProfileFragment) {
                        ((ProfileFragment) parentFragment).updateProfileImage(selectedImagePath);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends the stored user id, the device's ANDROID_ID and the current token to the count
     * endpoint asynchronously. The response either logs the user out or updates the badge, and a
     * failed call is ignored.
     */
    public void getNotificationCount() {
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String user_id = AppPreferences.getPrefs(this).getStringValue("user_id");

        Call<Login> loginCall = ServiceGenerator.getInstance().getClientService().getNotificationCount(
                AppPreferences.getPrefs(this).getStringValue("user_id"),
                android_id,
                refreshedToken
        );

        loginCall.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, final Response<Login> response) {
                try {
                    // A status of 4 forces a logout. The stored login fields are cleared, the
                    // login screen is started and finishAffinity closes the activities in this
                    // task, so back cannot return here.
                    if (response.body().getTransactionMessage().getStatus() == 4) {
                        try {
                            AppPreferences preferences = AppPreferences.getPrefs(HomeActivity.this);
                            preferences.setStringValue("user_id", "");
                            preferences.setStringValue("mobile_number", "");
                            preferences.setBooleanValue("is_login", false);
                            preferences.setStringValue("otp_number", "");
                            preferences.setStringValue("user_class", "");
                            preferences.setStringValue("user_medium", "");
                            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finishAffinity();
                            // The return stops the badge update below from running after the
                            // logout.
                            return;
                        } catch (Exception e) {

                        }
                    }

                    // While the notification list is showing, the badge is left as it is;
                    // changeMenuItemColor already hid it when that tab was chosen.
                    if (!(parentFragment instanceof NotificationFragment)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For example, a count of 3 shows the badge with the text "3",
                                // while 0 or less hides it. Both branches set the plain
                                // notification icon, replacing the selected icon.
                                if (response.body().getCount() > 0) {
                                    isNotificationCount = true;
                                    findViewById(R.id.notificationCountTv).setVisibility(View.VISIBLE);
                                    ((TextView) findViewById(R.id.notificationCountTv)).setText("" + response.body().getCount());
                                    ((ImageView) findViewById(R.id.imgNotification)).setImageResource(R.drawable.ic_notification);
                                } else {
                                    isNotificationCount = false;
                                    findViewById(R.id.notificationCountTv).setVisibility(View.GONE);
                                    ((ImageView) findViewById(R.id.imgNotification)).setImageResource(R.drawable.ic_notification);
                                }
                                // invalidate asks the notification icon to redraw after its image
                                // was changed.
                                findViewById(R.id.imgNotification).invalidate();
                            }
                        });
                    }

                } catch (Exception e) {
                    // A missing body or transaction message throws inside this block, and the
                    // exception is caught here and only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
            }
        });
    }

    private void addBookDialog() {
        // The dialog comes from the Utils helper; its title and body are filled from string
        // resources before it is shown.
        Dialog dialog = Utils.addBookDialog(HomeActivity.this);
        ((TextView) dialog.findViewById(R.id.textTitle)).setText(getResources().getString(R.string.add_book));
        ((TextView) dialog.findViewById(R.id.bookContent)).setText(getResources().getString(R.string.books_added_dialog_title));
        dialog.show();
        dialog.findViewById(R.id.imgCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cross icon closes the dialog only if it is still showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
