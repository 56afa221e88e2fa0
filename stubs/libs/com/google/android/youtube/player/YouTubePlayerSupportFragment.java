// Stand-in for com.google.android.youtube.player.YouTubePlayerSupportFragment of the YouTube
// Android Player API (not served; the real one is built on the support Fragment): a fragment
// whose player keeps the video it is given and shows its id instead of playing it.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final Player player = new Player();
    private TextView screen;

    /** The real fragment checks the key with YouTube; here only an empty key is refused. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (TextUtils.isEmpty(developerKey)) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        } else {
            listener.onInitializationSuccess(this, player, false);
        }
    }

    public YouTubePlayer getPlayer() {
        return player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        player.show();
        return screen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        screen = null;
    }

    public class Player implements YouTubePlayer {
        public String videoId;
        /** True once loadVideo was called; a cued video waits for the user to press play. */
        public boolean playing;
        public boolean fullscreen;
        public boolean showFullscreenButton = true;
        private OnFullscreenListener fullscreenListener;

        @Override public void loadVideo(String videoId) {
            this.videoId = videoId;
            playing = true;
            show();
        }

        @Override public void cueVideo(String videoId) {
            this.videoId = videoId;
            playing = false;
            show();
        }

        @Override public void setShowFullscreenButton(boolean show) {
            showFullscreenButton = show;
        }

        @Override public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        /** Like the real player, a change of mode is reported to the fullscreen listener. */
        @Override public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen;
                if (fullscreenListener != null) {
                    fullscreenListener.onFullscreen(fullscreen);
                }
            }
        }

        void show() {
            if (screen != null && videoId != null) {
                screen.setText("YouTube " + (playing ? "playing " : "cued ") + videoId);
            }
        }
    }
}
