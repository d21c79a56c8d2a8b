// Stand-in for the android-youtube-player library's AbstractYouTubePlayerListener.
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener {
    public void onReady() {
    }
}
