// Stand-in for the android-youtube-player library's YouTubePlayerView: no video is rendered; the
// loaded video id is shown as text.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout {

    private final TextView textView;
    private final YouTubePlayer player;
    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private final PlayerUIController playerUIController = new PlayerUIController();
    private boolean fullScreen;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
        player = new YouTubePlayer(textView);
    }

    public void initialize(YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        // Reports success at once on the calling thread and ignores handleNetworkEvents. The
        // library's view first loads a web-based player and, with that flag set, listens for
        // network changes.
        listener.onInitSuccess(player);
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    public void addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        fullScreenListeners.add(listener);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        fullScreen = true;
        for (YouTubePlayerFullScreenListener listener : fullScreenListeners) {
            listener.onYouTubePlayerEnterFullScreen();
        }
    }

    public void exitFullScreen() {
        fullScreen = false;
        for (YouTubePlayerFullScreenListener listener : fullScreenListeners) {
            listener.onYouTubePlayerExitFullScreen();
        }
    }

    /** Nothing is held beyond the views; drops the listeners. */
    public void release() {
        fullScreenListeners.clear();
    }

    public static class PlayerUIController {
        private final Menu menu = new Menu();

        public Menu getMenu() {
            return menu;
        }
    }

    /** The player's settings menu; it is never opened here. */
    public static class Menu {
        public void dismiss() {
        }
    }
}
