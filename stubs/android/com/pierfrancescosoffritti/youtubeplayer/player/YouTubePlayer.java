// Stand-in for the android-youtube-player library's YouTubePlayer: "loading" a video shows its id
// in the player view's text.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.widget.TextView;

public class YouTubePlayer {

    private final TextView textView;

    YouTubePlayer(TextView textView) {
        this.textView = textView;
    }

    /** The player is ready at once. */
    public void addListener(AbstractYouTubePlayerListener listener) {
        listener.onReady();
    }

    public void loadVideo(String videoId, float startSeconds) {
        textView.setText(videoId);
    }

    /** Nothing plays, so there is nothing to pause. */
    public void pause() {
    }
}
