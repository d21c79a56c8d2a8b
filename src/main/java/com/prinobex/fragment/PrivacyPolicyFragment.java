/*
 * Fetches the "privacy_policy" static page from the server and renders its HTML in a WebView,
 * hiding the privacy section when the returned text is blank. The request starts from onCreateView
 * only when a connection is available, and the back image replaces the content area with a new
 * MoreOptionFragment.
 */
package com.prinobex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.prinobex.HomeActivity;
import com.prinobex.R;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.PrivacyPolicy;
import com.prinobex.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrivacyPolicyFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private HomeActivity activity;
    private WebView webViewDisclaimer,webViewPrivacy;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is done once here so that onCreateView and onClick can use HomeActivity
        // members. The fragment must be hosted by HomeActivity, or this throws ClassCastException.
        activity = (HomeActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        progressDialog=Utils.getProgressDialog(activity);
        webViewPrivacy = rootView.findViewById(R.id.webViewPrivacy);
        WebSettings webSettings = webViewPrivacy.getSettings();
        // JavaScript is enabled so that scripts in the loaded HTML can run.
        webSettings.setJavaScriptEnabled(true);
        webViewPrivacy.setHorizontalScrollBarEnabled(false);

        webViewDisclaimer = rootView.findViewById(R.id.webViewDisclaimer);
         // The same local is reused to configure the disclaimer view's settings.
         webSettings = webViewDisclaimer.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webViewDisclaimer.setHorizontalScrollBarEnabled(false);
        rootView.findViewById(R.id.imgBack).setOnClickListener(this);
        if(Utils.isNetworkConnected(activity,true)){
            getData();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgBack: {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                ((HomeActivity) getActivity()).parentFragment = new MoreOptionFragment();

                transaction.replace(R.id.content, ((HomeActivity) getActivity()).parentFragment);
                transaction.addToBackStack(null);
                // commitAllowingStateLoss avoids the IllegalStateException that a plain commit
                // throws after the activity has saved its state, but this change can be lost if
                // that state is restored.
                transaction.commitAllowingStateLoss();
                break;
            }

        }
    }
    private void getData(){
        progressDialog.show();
        Call<PrivacyPolicy> call= ServiceGenerator.getInstance().getClientService().getStaticPage("privacy_policy");
        call.enqueue(new Callback<PrivacyPolicy>() {
            @Override
            public void onResponse(Call<PrivacyPolicy> call, Response<PrivacyPolicy> response) {
                progressDialog.dismiss();
                try {
                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        // Null or whitespace-only HTML hides the privacy layout and card instead
                        // of loading an empty page.
                        if (response.body().getPrivacyPolicy()!=null&&!response.body().getPrivacyPolicy().trim().isEmpty()){
                        rootView.findViewById(R.id.linearPrivacy).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.cardPrivacy).setVisibility(View.VISIBLE);
                        // With a null base URL, relative links in the HTML have no base to resolve
                        // against.
                        webViewPrivacy.loadDataWithBaseURL(null, response.body().getPrivacyPolicy(), "text/html", "UTF-8", null);

                    }else {
                            rootView.findViewById(R.id.linearPrivacy).setVisibility(View.GONE);
                            rootView.findViewById(R.id.cardPrivacy).setVisibility(View.GONE);
                        }

                    } else {
                        // A status other than 1 shows the server's message. The "" prefix turns a
                        // null message into the text "null" rather than throwing.
                        Toast.makeText(getActivity(), "" + response.body().getTransactionMessage().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    // Any exception, including a null body on a non-2xx response, ends in the
                    // generic retry message.
                    Toast.makeText(getActivity(), R.string.err_try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PrivacyPolicy> call, Throwable t) {
                // A failure only dismisses the dialog, and no message is shown.
                progressDialog.dismiss();
            }
        });
    }
}
