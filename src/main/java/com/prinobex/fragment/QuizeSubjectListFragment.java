/*
 * Lists the quizzes for one subject, part and class, fetched for the stored user id and medium,
 * and reloads the list on pull-to-refresh. onCreateView reads the arguments and starts the first
 * request. A successful, non-empty answer builds a new layout manager and adapter; an empty list
 * or another status shows the no-quiz text instead. Each request shows the one progress dialog,
 * and any answer or failure dismisses it.
 */
package com.prinobex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.prinobex.R;
import com.prinobex.adapter.QuizeSubjectTestListRVAdapter;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.TestListResponce;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizeSubjectListFragment extends Fragment {

    private Activity activity;
    private View rootView;
    private LinearLayoutManager linearLayoutManager;
    private QuizeSubjectTestListRVAdapter quizeSubjectTestListRVAdapter;
    private RecyclerView recyclerQuiz;
    private ProgressDialog progressDialog;
    private AppPreferences appPreferences;
    private String subjectCode;
    private TextView noQuzi;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * These start empty. onCreateView replaces them from the arguments, where a missing key gives
     * null.
     */
    private String sub="";
    private String clas="";
    private String part="";
    private RewardedVideoAd mRewardedVideoAd;

    public QuizeSubjectListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_quiz_subject_list, container, false);
        activity = getActivity();
        noQuzi = rootView.findViewById(R.id.noQuzi);
        recyclerQuiz = rootView.findViewById(R.id.quizeRv);
        progressDialog = Utils.getProgressDialog(activity);
        appPreferences = AppPreferences.getPrefs(activity);
        if (getArguments() != null) {
            // The caller must use the keys "sub", "part" and "class".
            sub = this.getArguments().getString("sub");
            part = this.getArguments().getString("part");
            clas = this.getArguments().getString("class");
        }
        // The first load runs before the refresh listener is set, and without the network check
        // that the refresh path uses.
        getQuizeSubjectList(sub, part, clas);
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once, and the progress dialog shows the reload
                // instead. With no connection nothing is reloaded, and the current list stays.
                swipeRefreshLayout.setRefreshing(false);
                if (Utils.isNetworkConnected(activity, true)) {
                    getQuizeSubjectList(sub, part, clas);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list request may still be pending when the screen is left; its dialog goes with the
        // view, so a late answer only dismisses a dialog that is no longer shown.
        progressDialog.dismiss();
    }

    /**
     * Builds a new layout manager and adapter on every load instead of updating the old adapter,
     * and hands the subject code to the adapter.
     */
    private void setRecyclerTestList(List<TestListResponce.Datum> datumList) {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerQuiz.setLayoutManager(linearLayoutManager);
        quizeSubjectTestListRVAdapter = new QuizeSubjectTestListRVAdapter(getActivity(), datumList, sub);
        recyclerQuiz.setAdapter(quizeSubjectTestListRVAdapter);
        // The posted runnable runs after the calling callback has returned, so its visibility
        // settings are the ones that stay: the list is shown and the no-quiz text hidden, about 20
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                noQuzi.setVisibility(View.GONE);
                recyclerQuiz.setVisibility(View.VISIBLE);
                quizeSubjectTestListRVAdapter.notifyDataSetChanged();
            }
        }, 20);
    }

    /**
     * The parameter order differs from the service call, which takes the class before the part.
     */
    private void getQuizeSubjectList(String subjectCode, String subjectPart, String stdClass) {
        progressDialog.show();
        String userId = appPreferences.getStringValue("user_id");
        String stdMedium = appPreferences.getStringValue("user_medium");
        Call<TestListResponce> call = ServiceGenerator.getInstance().getClientService()
                .getSubjectTestList(appPreferences.getStringValue("user_id"), subjectCode, stdClass, subjectPart, stdMedium);
        call.enqueue(new Callback<TestListResponce>() {
            @Override
            public void onResponse(Call<TestListResponce> call, Response<TestListResponce> response) {
                try {
                    // A null body throws here and is caught below, leaving the views as they were.
                    // Status 1 with an empty list shows the no-quiz text.
                    if (response != null && response.body().getTransactionMessage().getStatus() == 1) {
                        if (response != null && response.body().getData().size() > 0) {
                            noQuzi.setVisibility(View.GONE);
                            setRecyclerTestList(response.body().getData());
                            recyclerQuiz.setVisibility(View.VISIBLE);
                        } else {
                            noQuzi.setVisibility(View.VISIBLE);
                        }
                        recyclerQuiz.setVisibility(View.GONE);
                    } else {
                        noQuzi.setVisibility(View.VISIBLE);
                        recyclerQuiz.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TestListResponce> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
}
