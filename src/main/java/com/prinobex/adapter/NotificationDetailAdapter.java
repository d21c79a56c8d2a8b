/*
 * Binds one date group's notifications into rows that show a title, a description and an optional
 * time, taken from the list passed to the constructor.
 */
package com.prinobex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinobex.R;
import com.prinobex.model.Notification;

import java.util.ArrayList;

public class NotificationDetailAdapter extends RecyclerView.Adapter<NotificationDetailAdapter.DetailsViewHolder> {

    Context context;
    /**
     * Kept as given, not copied here; its size is the row count.
     */
    private ArrayList<Notification.Datum> detailList;

    public NotificationDetailAdapter(Context context, ArrayList<Notification.Datum> detailList) {
        this.context = context;
        this.detailList = detailList;
    }

    @NonNull
    @Override
    public DetailsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new DetailsViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_notification_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetailsViewHolder holder, int i) {
        // Concatenating with an empty string shows a null title or description as the text null
        // instead of throwing.
        holder.textNotificationTitle.setText("" + detailList.get(i).getTitle());
        holder.textNotification.setText("" + detailList.get(i).getDescription());
        // A time that is null or only whitespace hides the view: "  " hides it, while "10:30"
        // shows it. Both branches set visibility because a recycled holder keeps the previous
        // row's state.
        if (detailList.get(i).getTime() == null || detailList.get(i).getTime().trim().isEmpty()) {
            holder.textTime.setVisibility(View.GONE);
        } else {
            holder.textTime.setVisibility(View.VISIBLE);
            holder.textTime.setText("" + detailList.get(i).getTime());
        }
    }

    @Override
    public int getItemCount() {
        return detailList.size();
    }

    public class DetailsViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgVideoType;
        private TextView textNotification, textTime, textNotificationTitle;
        private View viewBorder;
        /**
         * The background and foreground layouts are public so code outside this adapter can reach
         * them. The image, border and these layouts are looked up here but not set by
         * onBindViewHolder.
         */
        public RelativeLayout viewBackground, viewForeground;

        public DetailsViewHolder(View view) {
            super(view);
            imgVideoType = view.findViewById(R.id.imgVideoType);
            textNotification = view.findViewById(R.id.textNotification);
            textNotificationTitle = view.findViewById(R.id.textNotificationTitle);
            textTime = view.findViewById(R.id.textTime);
            viewBorder = view.findViewById(R.id.viewBorder);
            viewBackground = view.findViewById(R.id.viewBackground);
            viewForeground = view.findViewById(R.id.viewForeground);
        }
    }
}
