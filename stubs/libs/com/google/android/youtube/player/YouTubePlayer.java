// Stand-in for com.google.android.youtube.player.YouTubePlayer of the YouTube Android Player API
// (a downloadable jar, not served): the player the app loads or cues a video into.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void loadVideo(String videoId);

    void cueVideo(String videoId);

    void setShowFullscreenButton(boolean show);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setFullscreen(boolean fullscreen);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }
}
