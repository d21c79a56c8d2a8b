/*
 * Lists live videos for the signed-in user in a RecyclerView. getLiveVideo queries the server with
 * the stored "user_id" and shows a progress dialog during the call. On a status of 1 it swaps in
 * the returned list behind a fresh adapter; any other status hides the list and shows a no-video
 * message. It runs once when the view is created and again on each pull-to-refresh while the
 * network is up, and the call icon dials the helpline.
 */
package com.prinobex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinobex.R;
import com.prinobex.adapter.LiveVideoAdapter;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.PremiumModel;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveVideoFragment extends Fragment implements View.OnClickListener {
    View rootView;
    private ProgressDialog progressDialog;
    private AppPreferences appPreferences;
    private RecyclerView recyclerView;
    private LiveVideoAdapter liveVideoAdapter;
    /**
     * Starts empty, so the adapter built in onCreateView has a list before the first response
     * arrives.
     */
    private List<PremiumModel.Data> premiumData = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noVideoText;

    public static String classType ="9";
    final String[] allClass={"9","10","11","12"};
    final String[] allPart={"Part 1","part 2"};
    private String selectedSubject="";
    private String part="Part 1";
    private Spinner spinnerClass,spinnerSubject,spinnerPart;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_video, container, false);

        ImageView liveVideoImage = rootView.findViewById(R.id.imgComingSoon);
        liveVideoImage.setImageResource(R.drawable.ic_premium_board);

        progressDialog = Utils.getProgressDialog(getActivity());
        rootView.findViewById(R.id.imgCall).setOnClickListener(this);
        appPreferences = AppPreferences.getPrefs(getActivity());
        recyclerView = rootView.findViewById(R.id.premiumRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        liveVideoAdapter = new LiveVideoAdapter(getActivity(), premiumData);
        recyclerView.setAdapter(liveVideoAdapter);
        noVideoText = rootView.findViewById(R.id.textNoLiveVideo);

        // The first load runs without the network check that the refresh path makes.
        getLiveVideo();

        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; the progress dialog from getLiveVideo
                // shows the load instead.
                swipeRefreshLayout.setRefreshing(false);
                if (Utils.isNetworkConnected(getActivity(), true)) {
                    getLiveVideo();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.imgCall) {
            Utils.callHelpline(getActivity());
        }
    }

    /**
     * Asynchronous: enqueue returns at once, and Retrofit delivers the result to one of the
     * callbacks on the main thread.
     */
    private void getLiveVideo()
    {
        progressDialog.show();

        ServiceGenerator.getInstance().getClientService().getLiveVideo(appPreferences.getStringValue("user_id")).enqueue(new Callback<PremiumModel>() {
            @Override
            public void onResponse(Call<PremiumModel> call, Response<PremiumModel> response)
            {
                // Dismissed first, so every outcome, including the caught exception below, closes
                // the dialog.
                progressDialog.dismiss();

                try {
                    if(response.body().getTransactionMessage().getStatus()==1) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noVideoText.setVisibility(View.GONE);

                        premiumData.clear();
                        // The list reference is replaced by the server's list and a new adapter
                        // wraps it, so the next response starts from that list.
                        premiumData = response.body().getResult();
                        liveVideoAdapter = new LiveVideoAdapter(getActivity(), premiumData);
                        recyclerView.setAdapter(liveVideoAdapter);
                        liveVideoAdapter.notifyDataSetChanged();

                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        noVideoText.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e) {
                    // A missing body or transaction message lands here and leaves the views as
                    // they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PremiumModel> call, Throwable t)  {
                // On a network failure only the dialog closes; the list and the message keep their
                // previous state.
                progressDialog.dismiss();
            }
        });
    }
}
