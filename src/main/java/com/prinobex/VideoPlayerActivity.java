/*
 * Plays one YouTube video inside the app, and can hand the same video to the YouTube app or a
 * browser instead. onCreate reads the video id from the launching intent, starts the embedded
 * player and wires the buttons. The player object is stored only after it reports ready, so the
 * pause handler checks it for null. Fullscreen changes on the player view set the screen
 * orientation and the FullScreenManager, and the back button leaves fullscreen before it leaves
 * the activity.
 */
package com.prinobex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.prinobex.utils.FullScreenManager;
import com.prinobex.utils.YouTubeHelper;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Null until the player's onReady callback runs; onPause skips pausing while it is still null.
     */
    @Nullable
    private YouTubePlayer youTubePlayer;
    private YouTubePlayerView youTubePlayerView;
    private FullScreenManager fullScreenManager;
    private String videoCode="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        fullScreenManager = new FullScreenManager(this);

        youTubePlayerView = findViewById(R.id.youtube_player_view);
        if(getIntent()!=null){
            // The "videoUrl" extra holds a full URL; only the id extracted from it is kept, and
            // both the embedded player and the subscribe button reuse it.
            videoCode = new YouTubeHelper().extractVideoIdFromUrl(getIntent().getStringExtra("videoUrl"));
        }
              youTubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(final YouTubePlayer initializedYouTubePlayer) {
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        youTubePlayer = initializedYouTubePlayer;
                        // Starts at second 0 of the video whose id was read in onCreate.
                        initializedYouTubePlayer.loadVideo( videoCode, 0);
                    }
                });
            }
        },true);

        //Check to the click on Video to play the video in YouTube
        findViewById(R.id.subscribe).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                watchYoutubeVideo(videoCode);
            }

        });

        // The fullscreen listener is registered on the view, not on the player, so it can be added
        // right away even though youTubePlayer is still null at this point.
        addFullScreenListenerToPlayer(youTubePlayer);

        findViewById(R.id.cancelVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //Check to the click on Video to play the video in YouTube
    public void watchYoutubeVideo(String id){
        Intent appIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            // The activity finishes before the browser starts, so leaving the browser does not
            // return to this player.
            finish();
            startActivity(webIntent);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // pauses the video, prevents it from playing in background
        if (youTubePlayer != null)
            youTubePlayer.pause();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // dismisses the video player menu,
        // prevent it from losing UI elements when rotated
        youTubePlayerView.getPlayerUIController().getMenu().dismiss();
    }

    @Override
    public void onBackPressed() {
        // exiting fullscreen on back button
        if (youTubePlayerView.isFullScreen())
            youTubePlayerView.exitFullScreen();
        else
            super.onBackPressed();
    }

    // switches orientation and screen mode when the player enters or leaves fullscreen
    private void addFullScreenListenerToPlayer(YouTubePlayer youTubePlayer) {
        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                // Landscape is requested on entering fullscreen and portrait on leaving, so the
                // orientation follows the player's mode.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullScreenManager.enterFullScreen();
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullScreenManager.exitFullScreen();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any failure while releasing the player is only logged, so it cannot interrupt
            // destruction.
            youTubePlayerView.release();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


}
