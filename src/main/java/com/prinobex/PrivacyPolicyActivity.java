/*
 * Loads the "privacy_policy" static page from the client service and shows its two HTML strings,
 * the privacy policy and the registration terms, in two WebViews. The request runs only when
 * Utils.isNetworkConnected returns true, with the progress dialog up until a callback arrives.
 * Each section's container and card are shown or hidden by whether its string has content. The
 * back image and the Back key both just finish the screen.
 */
package com.prinobex;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.PrivacyPolicy;
import com.prinobex.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrivacyPolicyActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webViewPrivacy, webViewDisclaimer;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_terms_privacy_policy);

        // One dialog, shown by getData and dismissed by either callback.
        progressDialog = Utils.getProgressDialog(this);
        webViewPrivacy = findViewById(R.id.webViewPrivacy);
        webViewPrivacy.getSettings().setJavaScriptEnabled(true);
        webViewPrivacy.setHorizontalScrollBarEnabled(false);

        webViewDisclaimer = findViewById(R.id.webViewDisclaimer);
        webViewDisclaimer.getSettings().setJavaScriptEnabled(true);
        webViewDisclaimer.setHorizontalScrollBarEnabled(false);
        // Without a connection no request is made and both sections stay as the layout has them.
        if (Utils.isNetworkConnected(this, true)) {
            getData();
        }

        findViewById(R.id.imgBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The call is queued asynchronously; Retrofit on Android delivers both callbacks on the main
     * thread, so they can touch views directly.
     */
    private void getData() {
        progressDialog.show();
        ServiceGenerator.getInstance().getClientService().getStaticPage("privacy_policy").enqueue(new Callback<PrivacyPolicy>() {
            @Override
            public void onResponse(Call<PrivacyPolicy> call, Response<PrivacyPolicy> response) {
                progressDialog.dismiss();
                // A null body or transaction message throws here; the user is told. The dialog is
                // already dismissed, and the page is left as laid out.
                try {
                    // Status 1 is success; any other status shows the server's message as a toast
                    // and leaves the sections unchanged.
                    if (response.body().getTransactionMessage().getStatus() == 1) {

                        // A section shows only for a non-null string with non-blank content after
                        // trim, so "  " hides it just as null does.
                        if (response.body().getPrivacyPolicy() != null && !response.body().getPrivacyPolicy().trim().isEmpty()) {
                            findViewById(R.id.linearPrivacy).setVisibility(View.VISIBLE);
                            findViewById(R.id.cardPrivacy).setVisibility(View.VISIBLE);
                            // The string itself is the HTML, taken as it is (not URL-decoded), so a
                            // "#" or "%" in it stays.
                            webViewPrivacy.loadDataWithBaseURL(null, response.body().getPrivacyPolicy(), "text/html", "UTF-8", null);
                        } else {
                            findViewById(R.id.linearPrivacy).setVisibility(View.GONE);
                            findViewById(R.id.cardPrivacy).setVisibility(View.GONE);

                        }

                        if (response.body().getRegTerms() != null && !response.body().getRegTerms().trim().isEmpty()) {
                            findViewById(R.id.linearReg).setVisibility(View.VISIBLE);
                            findViewById(R.id.cardReg).setVisibility(View.VISIBLE);
                            // The registration terms go into webViewDisclaimer, the second
                            // WebView.
                            webViewDisclaimer.loadDataWithBaseURL(null, response.body().getRegTerms(), "text/html", "UTF-8", null);
                        } else {
                            findViewById(R.id.linearReg).setVisibility(View.GONE);
                            findViewById(R.id.cardReg).setVisibility(View.GONE);

                        }
                    } else {
                        // The "" + prefix makes the toast text a String even when the message is
                        // null.
                        Toast.makeText(PrivacyPolicyActivity.this, "" + response.body().getTransactionMessage().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PrivacyPolicyActivity.this, R.string.err_try_again, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<PrivacyPolicy> call, Throwable t) {
                // A transport failure only closes the dialog; no message is shown and the sections
                // stay as laid out.
                progressDialog.dismiss();

            }
        });
    }

}
