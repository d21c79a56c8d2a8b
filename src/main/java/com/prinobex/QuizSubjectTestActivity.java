/*
 * Drives a subject test from the test list through the running quiz to submission. onCreate loads
 * a banner ad, sets this activity as the rewarded ad's listener and shows the list fragment with
 * the subject, part and class extras. quizStartDialog stores the time and getQuizeTestDetails
 * stores the quiz id, then on success swaps in QuizStartFragment. After quizSubmite, the ad
 * callbacks call getQuizeTestDataSubmit, whose success opens QuizResultActivity and finishes this
 * screen. The quizId, sub, quizTime, quizData and testDetailsResponce fields carry values between
 * these asynchronous steps.
 */
package com.prinobex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.fragment.QuizStartFragment;
import com.prinobex.fragment.QuizeSubjectListFragment;
import com.prinobex.model.CommonResponce;
import com.prinobex.model.TestDetailsResponce;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the test list and then the running quiz in the same frame. On submit, a rewarded video ad
 * is loaded first, and the answers are sent once: when the ad completes, closes or fails to load.
 */
public class QuizSubjectTestActivity extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    private ImageView imgBack;
    private FragmentTransaction ft;
    private FrameLayout frameLayoutLogin;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int fragmentPos = 0;
    private ProgressDialog progressDialog;
    /**
     * quizId is set by getQuizeTestDetails and is the id sent on submit, whatever quizSubmite is
     * passed.
     */
    private String quizId = "", sub = "";
    private AdView mAdView;
    /**
     * quizTime must be set by quizStartDialog before quizStart runs, since quizStart passes this
     * field to the quiz fragment.
     */
    private String quizTime = "", subjectCode = "";
    private TestDetailsResponce testDetailsResponce;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Holds the answers from loadRewardedVideoAd until an ad callback submits them.
     */
    private String quizData;
    /** Set when the ad has played to the end, whose callback has then already submitted. */
    private boolean adCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quize_subject_test_list);

        MobileAds.initialize(this, getString(R.string.reward_ad_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        MobileAds.initialize(this, "ca-app-pub-3940256099942544/5224354917");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // This activity receives the ad callbacks below, which are what send the answers.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        viewPager = findViewById(R.id.viewpagerr);


        Intent intent = getIntent();
        subjectCode = intent.getStringExtra("subjectCode");
        ft = getSupportFragmentManager().beginTransaction();
        frameLayoutLogin = findViewById(R.id.frameLayoutLogin);
        progressDialog = Utils.getProgressDialog(this);
        QuizeSubjectListFragment resultFrag = new QuizeSubjectListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sub", intent.getStringExtra("sub"));
        bundle.putString("part", intent.getStringExtra("part"));
        bundle.putString("class", intent.getStringExtra("class"));
        resultFrag.setArguments(bundle);
        ft.replace(R.id.frameLayoutLogin, resultFrag);
        // commitAllowingStateLoss commits even after the state is saved, at the cost of the change
        // being lost if the activity is restored.
        ft.commitAllowingStateLoss();

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Posts the swap to the UI thread, so it can be called from any thread; the fragment gets the
     * stored quizId and quizTime, and the tag "QuizFrag" names it in the fragment manager.
     */
    public void quizStart(TestDetailsResponce testDetailsResponce, String sub) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frameLayoutLogin.setVisibility(View.VISIBLE);
                ft = getSupportFragmentManager().beginTransaction();
                QuizStartFragment resultFrag = QuizStartFragment.newInstance(testDetailsResponce, quizId, quizTime, sub);
                ft.replace(R.id.frameLayoutLogin, resultFrag, "QuizFrag");
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Stores the time for the later quizStart, then shows the details dialog built by Utils.
     */
    public void quizStartDialog(String totalQuestion, String time, String totalMarks, String questionMarks, String negativeMarks, String nameCode, String testId, int subjectIcon, String subjectCode) {
        this.quizTime = time;
        Utils.getSubjecttestDetails(this, totalQuestion, time, totalMarks, questionMarks, negativeMarks, nameCode, testId, subjectIcon, subjectCode).show();
    }

    /**
     * Passes this.quizId rather than the quizId argument; the dialog stays up until the ad opens
     * or the submit ends.
     */
    public void quizSubmite(TestDetailsResponce testDetailsResponce, String quizId, String quizData, String quizTime, String sub) {

        progressDialog.show();
        loadRewardedVideoAd(testDetailsResponce, this.quizId, quizData, quizTime, sub);
    }


    /**
     * Forwards only when the frame currently holds QuizStartFragment; otherwise nothing happens.
     */
    public void markView() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frameLayoutLogin);
        if (current instanceof QuizStartFragment) {
            ((QuizStartFragment) current).setMarkView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    /**
     * On status 1 the quiz starts; any other status, or a null body that throws, only closes the
     * dialog with no message.
     */
    public void getQuizeTestDetails(String quizId, String sub) {
        progressDialog.show();
        this.quizId = quizId;
        ServiceGenerator.getInstance().getClientService().getSubjectTestDetails(quizId).enqueue(new Callback<TestDetailsResponce>() {
            @Override
            public void onResponse(Call<TestDetailsResponce> call, Response<TestDetailsResponce> response) {
                try {
                    if (response != null) {
                        if (response.body().getTransactionMessage().getStatus() == 1) {
                            TestDetailsResponce testDetailsResponce = response.body();
                            quizStart(testDetailsResponce, sub);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed after the try so the dialog closes on every path.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TestDetailsResponce> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the stored user_id with the quiz id, answers and time. Success hides the frame, opens
     * the result screen and finishes; any other status toasts the server message, and an exception
     * or transport failure toasts the not-submitted error.
     */
    public void getQuizeTestDataSubmit(TestDetailsResponce testDetailsResponce, String quizId, String quizData, String quizTime, String sub) {
        progressDialog.show();
        this.quizId = quizId;
        ServiceGenerator.getInstance().getClientService().getSubjectTestDataSubmit(AppPreferences.getPrefs(this).getStringValue("user_id"), quizId, quizData, quizTime).enqueue(new Callback<CommonResponce>() {
            @Override
            public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                try {
                    if (response != null) {
                        if (response.body().getTransactionMessage().getStatus() == 1) {

                            frameLayoutLogin.setVisibility(View.GONE);

                            Intent intent = new Intent(QuizSubjectTestActivity.this, QuizResultActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", testDetailsResponce);
                            // Key spelled "quziId" to match what QuizResultActivity reads.
                            bundle.putString("quziId", quizId);
                            bundle.putString("sub", sub);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(QuizSubjectTestActivity.this, "" + response.body().getTransactionMessage().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(QuizSubjectTestActivity.this, R.string.err_test_not_submitted, Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<CommonResponce> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(QuizSubjectTestActivity.this, R.string.err_test_not_submitted, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores everything the submit needs before the ad loads, because the ad callbacks carry none
     * of the quiz data. The load ends in onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
     */
    public void loadRewardedVideoAd(TestDetailsResponce testDetailsResponce, String quizId, String quizData, String quizTime, String sub) {
        this.quizId = quizId;
        this.sub = sub;
        this.testDetailsResponce = testDetailsResponce;
        this.quizData = quizData;
        this.quizTime = quizTime;
        // Reset for each submit, so a close without completion submits this time.
        adCompleted = false;
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad_id), new AdRequest.Builder().build());
    }


    @Override
    public void onRewardedVideoAdLeftApplication() {
        Toast.makeText(this, "onRewardedVideoAdLeftApplication", Toast.LENGTH_SHORT).show();

    }


    @Override
    public void onRewardedVideoAdClosed() {
        // Closing the ad submits the stored answers, unless the completed ad already did.
        if (!adCompleted) {
            getQuizeTestDataSubmit(testDetailsResponce, quizId, quizData, quizTime, sub);
        }
    }

    /**
     * Opens the result screen with the stored details, quiz id and subject without sending
     * anything, closes the dialog and finishes.
     */
    private void getResult() {
        frameLayoutLogin.setVisibility(View.GONE);
        Intent intent = new Intent(QuizSubjectTestActivity.this, QuizResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", testDetailsResponce);
        bundle.putString("quziId", quizId);
        bundle.putString("sub", sub);
        intent.putExtras(bundle);
        startActivity(intent);
        progressDialog.dismiss();
        finish();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // If the ad cannot load, the answers are still sent, whatever the error code.
        getQuizeTestDataSubmit(testDetailsResponce, quizId, quizData, quizTime, sub);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows the ad only if the SDK reports it ready.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // The dialog goes away while the ad plays; the submit shows it again.
        progressDialog.dismiss();
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Frees the ad before submitting the stored answers; the close that follows does not
        // submit them again.
        adCompleted = true;
        mRewardedVideoAd.destroy();
        getQuizeTestDataSubmit(testDetailsResponce, quizId, quizData, quizTime, sub);

    }
}
