/*
 * Collects a name and mobile number, asks the server's login endpoint to send a verification code,
 * and on success stores the returned user data and moves to the activation screen. onCreateView
 * inflates the layout and calls loginScreen, which wires the submit button, the tinted terms text
 * and one MyTextWatcher per input field. Typing in the mobile field keeps a "+91" prefix on its
 * text and revalidates on every change. Submit validates only the mobile number, then posts both
 * trimmed values through Retrofit. The reply either swaps in LoginActivationFagment inside the
 * host LoginActivity or shows the server's message.
 */
package com.prinobex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinobex.LoginActivity;
import com.prinobex.PrivacyPolicyActivity;
import com.prinobex.R;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.Login;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginScreenFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast once in onCreate; the login callback writes its parentFragment field, so
     * this fragment only works inside a LoginActivity (any other host fails the cast).
     */
    private LoginActivity activity;
    private View rootView;
    /**
     * Created in onCreateView and shown for the length of each login request; both callback paths
     * dismiss it before anything else.
     */
    private ProgressDialog progressDialog;
    private TextView textTermsPolicy;
    private AppPreferences appPreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast runs in onCreate, before any view or click code that relies on the activity
        // field.
        activity = (LoginActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_login_content, container, false);
        // Built before loginScreen wires the submit listener, so the dialog exists by the time a
        // click can show it.
        progressDialog = Utils.getProgressDialog(getActivity());
        appPreferences = AppPreferences.getPrefs(activity);
        loginScreen();
        return rootView;
    }

    /**
     * Sets up the static parts of the screen; called on every onCreateView, so a recreated view
     * gets fresh listeners and a fresh span.
     */
    private void loginScreen() {
        ((Button) rootView.findViewById(R.id.btnSubmit)).setText(getResources().getString(R.string.text_send_verification_code));
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);

        textTermsPolicy = rootView.findViewById(R.id.textTermsPolicy);

        Spannable wordtoSpan = new SpannableString(getResources().getString(R.string.text_terms_privacy));

        // Tints two ranges of the terms string with the primary colour. The offsets 33 to 57 and
        // 61 to the end are fixed character positions, so any rewording or translation of
        // R.string.text_terms_privacy must keep them inside the text, or setSpan throws.
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 33, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 61, getResources().getString(R.string.text_terms_privacy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTermsPolicy.setText(wordtoSpan);

        ((EditText) rootView.findViewById(R.id.edtName)).addTextChangedListener(new MyTextWatcher(rootView.findViewById(R.id.edtName)));
        ((EditText) rootView.findViewById(R.id.edtMobileNumber)).addTextChangedListener(new MyTextWatcher(rootView.findViewById(R.id.edtMobileNumber)));

        // A click anywhere on the terms text opens PrivacyPolicyActivity; there are no separate
        // clickable spans per link.
        rootView.findViewById(R.id.textTermsPolicy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            // Hiding the keyboard is best effort: a failure there is logged and the submit still
            // continues.
            try {
                Utils.hideKeyboard(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the mobile number is checked here; the name field is validated only while the
            // user types in it.
            if (!validateMobileNumber()) {
                return;
            }

            // When isNetworkConnected returns false, nothing is sent and the dialog is never
            // shown.
            if (Utils.isNetworkConnected(getActivity(), true)) {
                progressDialog.show();

                // The values are trimmed before sending; the mobile value already carries the
                // "+91" prefix added by the watcher.
                ServiceGenerator.getInstance().getClientService().login(((EditText) rootView.findViewById(R.id.edtName)).getText().toString().trim(),
                        ((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText().toString().trim()).enqueue(new Callback<Login>() {
                    @Override
                    public void onResponse(Call<Login> call, Response<Login> response) {
                        progressDialog.dismiss();
                        try {

                            // A null body, which Retrofit gives for non-2xx replies, or a missing
                            // transaction message throws here and lands in the catch, which shows
                            // the generic retry toast.
                            Login.TransactionMessage transactionMessage = response.body().getTransactionMessage();

                            // Status 1 is the success case: store the user data and open the
                            // activation screen. Any other status shows the server's message
                            // instead.
                            if (transactionMessage.getStatus() == 1) {
                                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                                LoginActivationFagment fragment = new LoginActivationFagment();
                                try {
                                    // Lets the host track which fragment it is showing; this is
                                    // set before the transaction is committed.
                                    activity.parentFragment = fragment;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Bundle bundle = new Bundle();
                                AppPreferences appPreferences = AppPreferences.getPrefs(getActivity());
                                // Saves the server's id, the mobile number as typed (with its
                                // prefix) and the response's mobile field under otp_number. The
                                // arguments bundle stays empty, so these preference keys are the
                                // only values handed on here.
                                appPreferences.setStringValue("user_id", "" + response.body().getId());
                                appPreferences.setStringValue("mobile_number", "" + ((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText().toString().trim());
                                appPreferences.setStringValue("otp_number", "" + response.body().getMobile());

                                fragment.setArguments(bundle);
                                transaction.replace(R.id.frameLayoutLogin, fragment);
                                // Added to the back stack so Back returns to this form.
                                // commitAllowingStateLoss lets the commit go through even if the
                                // activity state was saved while the request was in flight.
                                transaction.addToBackStack(null);
                                transaction.commitAllowingStateLoss();
                            } else {
                                Toast.makeText(getActivity(), "" + transactionMessage.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), R.string.err_try_again, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<Login> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.err_try_again, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (view.getId() == R.id.textTermsPolicy) {
            Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Returns true only for non-empty text. The text is not trimmed, so "  " passes. Errors are
     * hidden with INVISIBLE rather than GONE, which keeps their space reserved so the layout does
     * not shift.
     */
    private boolean validateName() {
        if (((EditText) rootView.findViewById(R.id.edtName)).getText().toString().isEmpty()) {
            rootView.findViewById(R.id.textNameError).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textNameError)).setText(getActivity().getResources().getString(R.string.err_enter_full_name));
            rootView.findViewById(R.id.edtName).requestFocus();
            return false;
        } else {
            rootView.findViewById(R.id.textNameError).setVisibility(View.INVISIBLE);
            ((TextView) rootView.findViewById(R.id.textNameError)).setText("");
            return true;
        }
    }

    /**
     * Three outcomes: empty, shorter than 13 characters, or valid. With "+91" taking 3 characters,
     * 13 leaves room for 10 more. For example, "+919876543210" (13 characters) passes and
     * "+91987654321" (12) fails.
     */
    private boolean validateMobileNumber() {
        if (((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText().toString().isEmpty()) {
            rootView.findViewById(R.id.textMobileError).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textMobileError)).setText(getActivity().getResources().getString(R.string.err_enter_mobile_number));
            rootView.findViewById(R.id.edtMobileNumber).requestFocus();
            return false;
        } else if (((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText().toString().length() < 13) {
            rootView.findViewById(R.id.textMobileError).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textMobileError)).setText(getActivity().getResources().getString(R.string.err_enter_valid_mobile));
            rootView.findViewById(R.id.edtMobileNumber).requestFocus();
            return false;
        } else {
            rootView.findViewById(R.id.textMobileError).setVisibility(View.INVISIBLE);
            ((TextView) rootView.findViewById(R.id.textMobileError)).setText("");
            return true;
        }
    }

    /**
     * One watcher per EditText. The stored view decides whether the prefix rule applies and which
     * validator runs.
     */
    class MyTextWatcher implements TextWatcher {
        View view;

        MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Prefix rule: a field reduced to exactly "+91" is emptied, and any non-empty text not
            // starting with "+91" gets it prepended. Typing "9" into an empty field gives "+919".
            // The setText call fires this watcher again, but the new text already starts with
            // "+91", so it stops there.
            if (view.getId() == R.id.edtMobileNumber) {
                String num = ((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText().toString().trim();

                if (num.equalsIgnoreCase("+91")) {
                    ((EditText) rootView.findViewById(R.id.edtMobileNumber)).setText("");
                } else if (!num.startsWith("+91") && num.length() > 0) {
                    ((EditText) rootView.findViewById(R.id.edtMobileNumber)).setText("+91" + s.toString());
                    // Moves the cursor to the end of the rewritten text so typing continues after
                    // the digits.
                    Selection.setSelection(((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText(), ((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs validation after every edit, including the prefix rewrite, so error texts
            // appear and clear as the user types.
            switch (view.getId()) {
                case R.id.edtMobileNumber:
                    validateMobileNumber();
                    break;
                case R.id.edtName:
                    validateName();
                    break;
            }
        }
    }
}
