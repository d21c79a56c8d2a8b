/*
 * Lists a chapter's topics, one row per topic showing its title and an icon picked by the
 * adapter-wide `videoType`. When `videoType`, trimmed, equals "video" in any case, rows show the
 * video icon and a tap opens VideoPlayerActivity with the topic's URL; any other value, null
 * included, shows the simulation icon and opens SimulationShowActivity with the URL and title. The
 * constructor is package-private, so only code in this package can create it.
 */
package com.prinobex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinobex.R;
import com.prinobex.SimulationShowActivity;
import com.prinobex.VideoPlayerActivity;
import com.prinobex.model.ChapterDetail;

import java.util.ArrayList;

public class VideoDialogAdapter extends RecyclerView.Adapter<VideoDialogAdapter.VideoAdapter> {

    Context context;
    ArrayList<ChapterDetail.TopicDetail> topicDetails;
    /**
     * Chooses icon and target for all rows together; " Video " counts as video after trimming,
     * "videos" does not.
     */
    String videoType;

    VideoDialogAdapter(Context context, ArrayList<ChapterDetail.TopicDetail> topicDetails, String videoType) {

        this.context = context;
        this.topicDetails = topicDetails;
        this.videoType = videoType;

    }

    @NonNull
    @Override
    public VideoAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoAdapter(LayoutInflater.from(context).inflate(R.layout.layout_topic_detail_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoAdapter videoAdapter, final int position) {

        // The empty-string prefix turns a null title into the text "null" instead of passing null
        // to setText.
        videoAdapter.textTopic.setText("" + topicDetails.get(position).getTitle());
        try {
            if (videoType != null && videoType.trim().equalsIgnoreCase("video")) {
                videoAdapter.imgVideoType.setImageResource(R.drawable.ic_video_gradient);
            } else {
                videoAdapter.imgVideoType.setImageResource(R.drawable.ic_simulations_gradient);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        videoAdapter.linearVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // As in binding, a null `videoType` opens the simulation screen.
                    if (videoType != null && videoType.trim().equalsIgnoreCase("video")) {
                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        // Concatenation makes a null URL arrive as the string "null"; the
                        // receiving screens must read "videoUrl", "simulationUrl" and "title" by
                        // these exact keys.
                        intent.putExtra("videoUrl",""+topicDetails.get(position).getUrl());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, SimulationShowActivity.class);
                        intent.putExtra("simulationUrl",""+topicDetails.get(position).getUrl());
                        intent.putExtra("title",""+topicDetails.get(position).getTitle());
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return topicDetails.size();
    }

    /**
     * Caches the views of layout_topic_detail_row; taps are taken on linearVideo, the same view
     * whose listener each bind replaces.
     */
    class VideoAdapter extends RecyclerView.ViewHolder {
        private ImageView imgVideoType;
        private TextView textTopic;
        private View viewBorder;
        private LinearLayout linearVideo;

        public VideoAdapter(View itemView) {
            super(itemView);
            imgVideoType = itemView.findViewById(R.id.imgVideoType);
            textTopic = itemView.findViewById(R.id.textTopic);
            viewBorder = itemView.findViewById(R.id.viewBorder);
            linearVideo = itemView.findViewById(R.id.linearVideo);

        }
    }
}
