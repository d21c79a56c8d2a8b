/*
 * Lists the user's notifications from the server in a RecyclerView, with pull-to-refresh and a
 * clear-all action. The adapter is built over notificationList itself, so each fetch or delete
 * changes that list and then calls notifyDataSetChanged. Whether the list or the empty-state text
 * shows follows the list's size. Opening the screen also marks the notification tab as selected in
 * the host HomeActivity's bar. Once the list request returns, the app's shown system notifications
 * are cancelled.
 */
package com.prinobex.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Toast;

import com.prinobex.HomeActivity;
import com.prinobex.R;
import com.prinobex.adapter.NotificationAdapter;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.Notification;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Cached in onCreate and used for the dialog, preferences, network checks and the
     * NotificationManager lookup.
     */
    private Activity activity;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerNotification;
    private NotificationAdapter notificationAdapter;
    /**
     * Shared with NotificationAdapter by reference. It is only cleared or appended to, never
     * reassigned, so the adapter always sees the current contents.
     */
    private ArrayList<Notification.Result> notificationList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private AppPreferences appPreferences;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        progressDialog = Utils.getProgressDialog(activity);
        appPreferences = AppPreferences.getPrefs(activity);
        // The fragment, and so this list, can outlive its view. Clearing here stops a recreated
        // view from showing the old items plus a fresh copy appended by getNotificationList.
        notificationList.clear();

        // The adapter must exist before getNotificationList, because its callback calls
        // notifyDataSetChanged on it.
        setRecyclerNotification();

        if (Utils.isNetworkConnected(activity, true)) {
            getNotificationList();
        }

        rootView.findViewById(R.id.textClearAll).setOnClickListener(this);

        // Updates the host's bottom bar: clears its unread flag, selects the notification icon,
        // hides the count badge and resets the home icon. Wrapped in try so that a host of another
        // type, or one without these views, only logs the error.
        try {
            ((HomeActivity) activity).isNotificationCount = false;
            ((ImageView) getActivity().findViewById(R.id.imgNotification)).setImageResource(R.drawable.ic_notification_select);
            getActivity().findViewById(R.id.notificationCountTv).setVisibility(View.INVISIBLE);

            ((ImageView) getActivity().findViewById(R.id.imgHome)).setImageResource(R.drawable.ic_home);
        } catch (Exception e) {
            e.printStackTrace();
        }

        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner stops at once; the progress dialog shown by
                        // getNotificationList shows progress instead.
                        swipeRefreshLayout.setRefreshing(false);
                        if (Utils.isNetworkConnected(activity, true)) {
                            // Cleared first because getNotificationList appends; without this,
                            // each refresh would duplicate every item.
                            notificationList.clear();
                            notificationAdapter.notifyDataSetChanged();
                            getNotificationList();
                        }
                    }
                }
        );

        return rootView;
    }

    private void setRecyclerNotification() {
        recyclerNotification = rootView.findViewById(R.id.recyclerNotification);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerNotification.setLayoutManager(linearLayoutManager);
        notificationAdapter = new NotificationAdapter(getActivity(), notificationList);
        recyclerNotification.setAdapter(notificationAdapter);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.textClearAll) {
            if (Utils.isNetworkConnected(activity, true)) {
                // Deletion is only requested when items are listed; an empty list shows a local
                // toast instead.
                if (notificationList.size() > 0) {
                    deleteAllNotifications();
                } else {
                    Toast.makeText(activity, "Notification not available", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void getNotificationList() {
        progressDialog.show();

        ServiceGenerator.getInstance().getClientService().getNotification(appPreferences.getStringValue("user_id")).enqueue(new Callback<Notification>() {
            @Override
            public void onResponse(Call<Notification> call, Response<Notification> response) {
                progressDialog.dismiss();

                try {

                    // Results are appended only on status 1. Any other status leaves the list as
                    // it was, which after the earlier clears means empty.
                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        notificationList.addAll(response.body().getResult());
                    }

                    notificationAdapter.notifyDataSetChanged();

                    // Shows either the list or the empty-state text, depending on whether any
                    // items were loaded.
                    if (notificationList.size() > 0) {
                        rootView.findViewById(R.id.textNoNotification).setVisibility(View.GONE);
                        recyclerNotification.setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.textNoNotification).setVisibility(View.VISIBLE);
                        recyclerNotification.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, R.string.err_try_again, Toast.LENGTH_SHORT).show();
                }

                // A separate try, so system notifications are cancelled even when parsing the
                // reply failed; cancelAll removes every notification this app has posted.
                try {
                    NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Notification> call, Throwable t) {
                // On failure, the list and the empty-state views are left as they were.
                progressDialog.dismiss();
            }
        });
    }

    private void deleteAllNotifications() {
        progressDialog.show();

        // The literal "all" is sent with the stored user_id to delete that user's notifications in
        // one request.
        ServiceGenerator.getInstance().getClientService().deleteNotification(AppPreferences.getPrefs(activity).getStringValue("user_id"), "all").enqueue(new Callback<Notification>() {
            @Override
            public void onResponse(Call<Notification> call, Response<Notification> response) {
                progressDialog.dismiss();
                try {
                    // The server message is shown for any status. Parse failures here are only
                    // logged, without the retry toast.
                    Toast.makeText(activity, "" + response.body().getTransactionMessage().getMessage(), Toast.LENGTH_SHORT).show();

                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        // On success the list is emptied locally rather than fetched again, so the
                        // empty-state branch below is the one taken.
                        notificationList.clear();
                        notificationAdapter.notifyDataSetChanged();
                        if (notificationList.size() > 0) {
                            rootView.findViewById(R.id.textNoNotification).setVisibility(View.GONE);
                            recyclerNotification.setVisibility(View.VISIBLE);
                        } else {
                            rootView.findViewById(R.id.textNoNotification).setVisibility(View.VISIBLE);
                            recyclerNotification.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Notification> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
}
