/*
 * Lists premium video titles. A tap on a title extracts the video id from that entry's URL and
 * passes it to watchYoutubeVideo, which opens it in an app that claims the YouTube scheme or else
 * on the web watch page.
 */
package com.prinobex.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinobex.R;
import com.prinobex.model.PremiumModel;
import com.prinobex.utils.YouTubeHelper;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;

import java.util.List;

public class PremiumAdaptorRV extends RecyclerView.Adapter<PremiumAdaptorRV.PremiumAdaptorRVViewHolder> {
    /**
     * Overwritten on each tap with the id of the tapped entry.
     */
    private String videoCode = "";
    private final Context context;
    private List<PremiumModel.Data> premiumData;
    private YouTubePlayer youTubePlayer;

    public PremiumAdaptorRV(Context context, List<PremiumModel.Data> premiumData) {
        this.context = context;
        this.premiumData = premiumData;
    }

    @NonNull
    @Override
    public PremiumAdaptorRVViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PremiumAdaptorRVViewHolder(LayoutInflater.from(context).inflate(R.layout.premium_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PremiumAdaptorRVViewHolder holder, final int position) {
        // Only the title is bound. The click listener is set again on each bind, so a recycled
        // holder opens the entry for the position of its latest bind.
        holder.textTitle.setText(premiumData.get(position).getTitle());
        holder.textTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoCode = new YouTubeHelper().extractVideoIdFromUrl(premiumData.get(position).getUrl());
                watchYoutubeVideo(videoCode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return premiumData.size();
    }

    class PremiumAdaptorRVViewHolder extends RecyclerView.ViewHolder {

        private TextView textTitle;

        public PremiumAdaptorRVViewHolder(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.textTitle);
        }
    }

    /**
     * If no activity handles the vnd.youtube: URI, the ActivityNotFoundException switches to the
     * http watch URL built from the same id; for example, id abc ends in watch?v=abc.
     */
    public void watchYoutubeVideo(String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(webIntent);
        }
    }
}
