/*
 * OTP check step of login. The user types a code into a Pinview, and Submit checks its length
 * before sending it with the stored "user_id", the Firebase token and the device's ANDROID_ID. A
 * status of 1 stores "is_login" and "helpline_number" and moves on to SelectClassFragment, while
 * any other status shows a wrong-OTP error. A one-minute CountDownTimer counts down in textResend,
 * and setResendText turns that text into a link that calls resendOTP. setCountDown and
 * setResendText both start a fresh timer, and the timer is cancelled when the view is destroyed or
 * the code is accepted.
 */
package com.prinobex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.prinobex.LoginActivity;
import com.prinobex.R;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.Login;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Pinview;
import com.prinobex.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivationFagment extends Fragment implements View.OnClickListener {

    View rootView;
    /**
     * Host activity, cast in onCreate, so this fragment works only inside LoginActivity.
     */
    LoginActivity activity;
    Pinview otpView;
    Button btnSubmit;
    TextView textResend;
    ProgressDialog progressDialog;
    AppPreferences appPreferences;
    /**
     * otp holds the latest Pinview value and is empty until a digit is entered; android_id is read
     * once per created view.
     */
    String otp = "", android_id;
    CountDownTimer countDownTimer;
    /**
     * 1 * 60000 gives a 60000 ms countdown ticking every 1000 ms; countDownInterval also turns the
     * remaining time into whole seconds for the resend text.
     */
    long millisInFuture = 1 * 60000, countDownInterval = 1000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (LoginActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_login_activation, container, false);
        progressDialog = Utils.getProgressDialog(getActivity());
        appPreferences = AppPreferences.getPrefs(activity);

        try {
            // This first timer is short-lived, because activationScreen below reaches
            // setResendText, which cancels it and starts another.
            setCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }

        activationScreen();
        // ANDROID_ID is sent as the device id along with the OTP.
        android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        otpView = rootView.findViewById(R.id.otpView);
        otpView.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                // A blank or null value clears otp, so Submit then reports the empty-code error.
                if (pinview.getValue() != null && pinview.getValue().trim().length() > 0) {
                    otp = "" + pinview.getValue();
                    rootView.findViewById(R.id.textOTPError).setVisibility(View.INVISIBLE);
                    ((TextView) rootView.findViewById(R.id.textOTPError)).setText("");
                } else {
                    otp = "";
                }
            }
        });

        ((TextView) rootView.findViewById(R.id.textHint)).setText(getActivity().getResources().getString(R.string.text_enter_otp) + " " + appPreferences.getStringValue("mobile_number"));
        return rootView;
    }

    /**
     * Must run after rootView is inflated, since it looks up the submit button and the resend text
     * there.
     */
    public void activationScreen() {
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setText(getResources().getString(R.string.text_submit));
        btnSubmit.setOnClickListener(this);

        textResend = rootView.findViewById(R.id.textResend);
        setResendText();

        rootView.findViewById(R.id.imgBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Back replaces this screen with LoginScreenFragment without a back-stack entry and
        // records it in activity.parentFragment.
        if (i == R.id.imgBack)
        {
            try {
                Utils.hideKeyboard(activity);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            Utils.hideKeyboard(getActivity());

            LoginScreenFragment loginScreenFragment = new LoginScreenFragment();
            activity.parentFragment = loginScreenFragment;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frameLayoutLogin, loginScreenFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        else if (i == R.id.btnSubmit)
        {
            try {
                Utils.hideKeyboard(activity);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Checks run in order: empty code, then a code shorter than Pinview.PIN_LENGTH, then
            // the network; only a full-length code sent while connected goes to verifyOTP.
            if (otp.trim().length() == 0) {
                rootView.findViewById(R.id.textOTPError).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.textOTPError)).setText(getActivity().getResources().getString(R.string.err_enter_otp));
            } else if (otp.trim().length() < Pinview.PIN_LENGTH) {
                rootView.findViewById(R.id.textOTPError).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.textOTPError)).setText(getActivity().getResources().getString(R.string.err_enter_wrong_otp));
            } else if (Utils.isNetworkConnected(activity, true)) {
                verifyOTP(otp, android_id);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown ends with the screen's views, so it no longer writes to the left ones.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.hideKeyboard(getActivity());
    }

    private void verifyOTP(String otp, String device_id) {
        // Checks the network again, so a call made without a connection does nothing.
        if (Utils.isNetworkConnected(getActivity(), true)) {
            progressDialog.show();

            String deviceToken = FirebaseInstanceId.getInstance().getToken();

            ServiceGenerator.getInstance().getClientService().verifyOTP(appPreferences.getStringValue("user_id"), otp, deviceToken, device_id).enqueue(new Callback<Login>()
            {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    progressDialog.dismiss();

                    try {
                        // A null body or message throws inside the try and is only printed,
                        // leaving the screen unchanged.
                        if (response.body().getTransactionMessage().getStatus() == 1) {

                            // Stops the countdown so it no longer updates the resend text after
                            // the code is accepted.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }

                            rootView.findViewById(R.id.textOTPError).setVisibility(View.INVISIBLE);
                            appPreferences.setBooleanValue("is_login", true);
                            // String concatenation stores the text "null" if the response has no
                            // admin mobile; HomeFragment's call dialog shows this value.
                            appPreferences.setStringValue("helpline_number", "" + response.body().getAdminMobile());

                            SelectClassFragment selectClassFragment = new SelectClassFragment();
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frameLayoutLogin, selectClassFragment);
                            // Added to the back stack, so Back from the class screen returns here.
                            fragmentTransaction.addToBackStack(null);
                            // commitAllowingStateLoss lets the switch happen even after the
                            // activity state is saved, at the cost that the change can be lost on
                            // restore.
                            fragmentTransaction.commitAllowingStateLoss();
                        } else {
                            rootView.findViewById(R.id.textOTPError).setVisibility(View.VISIBLE);
                            ((TextView) rootView.findViewById(R.id.textOTPError)).setText(getActivity().getResources().getString(R.string.err_enter_wrong_otp));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Asks the server for a new code for the stored user id. On success the resend text is
     * cleared, the returned mobile is saved as "otp_number", the countdown restarts and the server
     * message is shown as a toast.
     */
    private void resendOTP() {
        progressDialog.show();

        ServiceGenerator.getInstance().getClientService().resendOTP(appPreferences.getStringValue("user_id")).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                // An error status has no body: the user is told, and the resend link stays.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, R.string.err_try_again, Toast.LENGTH_SHORT).show();
                    return;
                }
                textResend.setText("");
                appPreferences.setStringValue("otp_number", "" + response.body().getMobile());
                setCountDown();
                progressDialog.dismiss();

                try {
                    Toast.makeText(activity, "" + response.body().getTransactionMessage().getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    private void setCountDown() {
        // Each call cancels the running timer, then creates and starts a fresh one in its place,
        // so only one countdown runs.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(final long millisUntilFinished) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with 45300 ms left, 45300 / 1000 gives 45, shown as "OTP Resend
                        // in 00:45".
                        textResend.setText("OTP Resend in 00:" + millisUntilFinished / countDownInterval);
                    }
                });
            }

            @Override
            public void onFinish() {
                // The link is rebuilt only while the fragment is visible; otherwise the text keeps
                // its last tick.
                if (isVisible()) {
                    setResendText();
                }

                countDownTimer.cancel();
            }
        }.start();
    }

    /**
     * Does nothing until activationScreen has found textResend. The clickable, coloured part runs
     * from index 23 to the end of text_resent_otp, so that string must be at least 23 characters
     * long or setSpan throws.
     */
    private void setResendText() {
        if (textResend != null) {
            Spannable span = new SpannableString(getResources().getString(R.string.text_resent_otp));
            span.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    if (Utils.isNetworkConnected(activity, true)) {
                        resendOTP();
                    }
                }
            }, 23, getResources().getString(R.string.text_resent_otp).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textResend.setClickable(true);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorGreenLight)), 23, getResources().getString(R.string.text_resent_otp).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textResend.setText(span);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            textResend.setMovementMethod(LinkMovementMethod.getInstance());

            // Resets the duration to one minute and the tick to one second, and setCountDown then
            // starts a new timer at once.
            millisInFuture = 1 * 60000;
            countDownInterval = 1000;

            setCountDown();
        }
    }
}
