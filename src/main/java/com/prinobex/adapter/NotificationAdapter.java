/*
 * Shows notifications grouped by date: each outer row holds a date label and a nested RecyclerView
 * backed by a NotificationDetailAdapter over that group's items. Swiping a nested item left uses
 * the group index stored as the nested list's tag and asks the server to delete that item. The
 * item is removed from the shared notificationList only when the server reports status 1, and its
 * group is removed too once it is empty. One progress dialog is shown while a delete is pending
 * and dismissed on response or failure.
 */
package com.prinobex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prinobex.R;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.Notification;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.RecyclerItemTouchHelper;
import com.prinobex.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    Context context;
    private ProgressDialog progressDialog;
    private ArrayList<Notification.Result> notificationList;
    /**
     * Replaced on every bind, so afterwards it refers only to the last bound row's items; each
     * nested adapter keeps its own list.
     */
    private ArrayList<Notification.Datum> detailList = new ArrayList<>();
    private NotificationDetailAdapter notificationDetailAdapter;


    public NotificationAdapter(Context context, ArrayList<Notification.Result> notificationList) {
        this.context = context;
        this.notificationList = notificationList;
        progressDialog = Utils.getProgressDialog(context);
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_notifiation_recycler, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationViewHolder holder, int i) {
        holder.textDate.setText("" + notificationList.get(i).getDate());
        // each row gets its own list so the nested adapters do not share data
        detailList = new ArrayList<>();
        detailList.addAll(notificationList.get(i).getData());
        holder.recyclerDetails.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerDetails.setItemAnimator(new DefaultItemAnimator());
        notificationDetailAdapter = new NotificationDetailAdapter(context, detailList);
        holder.recyclerDetails.setAdapter(notificationDetailAdapter);
        // The outer index is stored on the nested list so the swipe callback can find the date
        // group. The position the callback receives is the index within that group.
        holder.recyclerDetails.setTag(i);
        RecyclerItemTouchHelper.RecyclerItemTouchHelperListener swipeListener = new RecyclerItemTouchHelper.RecyclerItemTouchHelperListener() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
                try {
                    Log.e("Position", "" + notificationList.get(Integer.parseInt(holder.recyclerDetails.getTag().toString().trim())).getData().get(position).getNotificationId() + "  Tag " + holder.recyclerDetails.getTag());
                    int tag = Integer.parseInt(holder.recyclerDetails.getTag().toString().trim());
                    // The delete request is sent only when Utils reports a connection.
                    if (Utils.isNetworkConnected(context, true)) {
                        deleteNotification(tag, position);
                    }
                    // Rebinding every row rebuilds each nested list, which brings a swiped item
                    // back into view; it goes away only after a successful delete removes it from
                    // the data.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ItemTouchHelper.SimpleCallback simpleCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, swipeListener);
        // the helper of an earlier bind is detached first, so each nested list has just one.
        if (holder.touchHelper != null) {
            holder.touchHelper.attachToRecyclerView(null);
        }
        holder.touchHelper = new ItemTouchHelper(simpleCallback);
        holder.touchHelper.attachToRecyclerView(holder.recyclerDetails);
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerDetails;
        private TextView textDate;
        private ItemTouchHelper touchHelper;

        public NotificationViewHolder(View view) {
            super(view);
            recyclerDetails = view.findViewById(R.id.recyclerDetails);
            textDate = view.findViewById(R.id.textDate);
        }
    }

    /**
     * Takes the group index and the item index within that group. The user id comes from stored
     * preferences, and the notification id is sent as a string. Both indexes are used again when
     * the response arrives.
     */
    private void deleteNotification(final int tag, final int position) {
        progressDialog.show();
        Call<Notification> call = ServiceGenerator.getInstance().getClientService().deleteNotification(AppPreferences.getPrefs(context).getStringValue("user_id"), "" + notificationList.get(tag).getData().get(position).getNotificationId());
        call.enqueue(new Callback<Notification>() {
            @Override
            public void onResponse(Call<Notification> call, Response<Notification> response) {
                progressDialog.dismiss();
                try {
                    // The server message is shown whatever the status. A missing body makes this
                    // throw, and the catch below only logs it.
                    Toast.makeText(context, "" + response.body().getTransactionMessage().getMessage(), Toast.LENGTH_SHORT).show();
                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        notificationList.get(tag).getData().remove(position);
                        // For example, if group 2 had one item, removing it leaves the group
                        // empty, so group 2 is dropped and later groups move down one index.
                        if (notificationList.get(tag).getData().size() < 1) {
                            notificationList.remove(tag);
                        }
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Notification> call, Throwable t) {
                // A network failure only closes the dialog; the list stays unchanged.
                progressDialog.dismiss();
            }
        });
    }
}
