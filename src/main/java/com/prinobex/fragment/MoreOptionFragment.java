/*
 * Shows a menu of cards; a click either swaps a fragment into the HomeActivity content area,
 * launches another activity, or logs the user out. onCreateView wires all five cards to onClick
 * and builds the progress dialog that only logout uses. logout sends the stored user_id to the
 * server. On a status-1 reply it clears the login-related preferences and restarts at
 * LoginActivity, finishing the rest of the task.
 */
package com.prinobex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prinobex.AddBookActivity;
import com.prinobex.ExcellentBookActivity;
import com.prinobex.HomeActivity;
import com.prinobex.LoginActivity;
import com.prinobex.R;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.Login;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreOptionFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_more_option, container, false);

        rootView.findViewById(R.id.cardProfile).setOnClickListener(this);
        rootView.findViewById(R.id.cardPrivacyPolicy).setOnClickListener(this);
        rootView.findViewById(R.id.cardExcellentBook).setOnClickListener(this);
        rootView.findViewById(R.id.cardAddBook).setOnClickListener(this);
        rootView.findViewById(R.id.cardLogout).setOnClickListener(this);

        progressDialog = Utils.getProgressDialog(getActivity());

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Profile and privacy policy replace R.id.content without adding to the back stack. The
        // new fragment is also stored in HomeActivity.parentFragment, so the host must be a
        // HomeActivity for the cast to succeed.
        switch (view.getId()) {
            case R.id.cardProfile:
                FragmentTransaction transactionProfile = getActivity().getSupportFragmentManager().beginTransaction();
                ((HomeActivity) getActivity()).parentFragment = new ProfileFragment();
                transactionProfile.replace(R.id.content, ((HomeActivity) getActivity()).parentFragment);
                transactionProfile.commitAllowingStateLoss();
                break;
            case R.id.cardPrivacyPolicy:
                FragmentTransaction transactionPrivacyPolicy = getActivity().getSupportFragmentManager().beginTransaction();
                ((HomeActivity) getActivity()).parentFragment = new PrivacyPolicyFragment();
                transactionPrivacyPolicy.replace(R.id.content, ((HomeActivity) getActivity()).parentFragment);
                transactionPrivacyPolicy.commitAllowingStateLoss();
                break;
            case R.id.cardExcellentBook:
                Intent intent = new Intent(getActivity(), ExcellentBookActivity.class);
                startActivity(intent);
                break;
            case R.id.cardAddBook:
                startActivity(new Intent(getActivity(), AddBookActivity.class));
                break;
            case R.id.cardLogout:
                // Logout is skipped entirely when isNetworkConnected reports no connection.
                if (Utils.isNetworkConnected(getActivity(), true)) {
                    logout();
                }
                break;
        }
    }

    private void logout() {
        progressDialog.show();

        // The user_id written at login identifies the session being ended.
        ServiceGenerator.getInstance().getClientService().getLogout(AppPreferences.getPrefs(getActivity()).getStringValue("user_id")).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                progressDialog.dismiss();
                try {
                    // The server message is shown whatever the status. A null body throws here and
                    // lands in the catch, which shows the retry toast.
                    Toast.makeText(getActivity(), "" + response.body().getTransactionMessage().getMessage(), Toast.LENGTH_SHORT).show();
                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        AppPreferences appPreferences = AppPreferences.getPrefs(getActivity());
                        // Empties the user keys written at login, plus user_class and user_medium,
                        // and sets is_login to false.
                        appPreferences.setStringValue("user_id", "");
                        appPreferences.setStringValue("mobile_number", "");
                        appPreferences.setBooleanValue("is_login", false);
                        appPreferences.setStringValue("otp_number", "");
                        appPreferences.setStringValue("user_class", "");
                        appPreferences.setStringValue("user_medium", "");

                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        // finishAffinity closes this activity and the ones below it in the task,
                        // so Back cannot return to the logged-in screens.
                        getActivity().finishAffinity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.err_try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                // A failed request only hides the dialog; no message is shown and no preference is
                // cleared.
                progressDialog.dismiss();
            }
        });
    }
}
