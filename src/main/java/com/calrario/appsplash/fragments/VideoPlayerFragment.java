/*
 * Plays a video stream in a VideoView with standard media controls, looping playback and the
 * screen kept on. It switches fullscreen and the action bar when the orientation changes.
 * newInstance puts the URL in the argument bundle, onCreate reads it back, and onActivityCreated
 * points the view at it and attaches the listeners. An orientation listener re-enables sensor
 * rotation whenever the device is held near sideways; onDestroyView switches it off. onPause and
 * onResume depend on onActivityCreated having assigned videoView first.
 */
package com.calrario.appsplash.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garraro.R;

public class VideoPlayerFragment extends Fragment {

    /**
     * The same key is used to write the URL in newInstance and to read it in onCreate.
     */
    private static final String ARG_STREAM_URL = "ARG_STREAM_URL";

    private String streamUrl;
    private VideoView videoView;
    private OrientationEventListener orientationEventListener;

    public static VideoPlayerFragment newInstance(String streamUrl) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STREAM_URL, streamUrl);
        // Android keeps fragment arguments when the fragment is recreated, so the URL survives
        // recreation.
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, streamUrl stays null.
        if (getArguments() != null) {
            streamUrl = getArguments().getString(ARG_STREAM_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_player, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        videoView = (VideoView) getActivity().findViewById(R.id.videoView);

        Uri uri = Uri.parse(streamUrl);


        videoView.setVideoURI(uri);

        // Restarting on completion makes the video loop until the fragment pauses it.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The loading spinner stays visible until the player is prepared, then it is
                // removed from the layout.
                getActivity().findViewById(R.id.progressBar1).setVisibility(View.GONE);
            }
        });

        MediaController mediaController = new MediaController(getActivity());
        // Anchoring places the controller's playback bar over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // This line is to keep the screen on when watching
        videoView.setKeepScreenOn(true);

        // Detect the device's physical orientation
        orientationEventListener = new OrientationEventListener(getActivity()) {

            @Override
            public void onOrientationChanged(int i) {
                // A reading counts as near-landscape only when it is strictly within 10 degrees of
                // 90 or 270. For example, 81 through 99 pass, while 80 and 100 do not. The
                // listener reports -1 when the device lies flat, and that value matches neither.
                if (epsilonCheck(i, 90, 10) || epsilonCheck(i, 270, 10)) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Sensor mode hands rotation back to the device sensor. It is requested
                        // again on every qualifying reading.
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            }

            private boolean epsilonCheck(int a, int b, int epsilon) {
                // Both bounds are exclusive, so a reading exactly epsilon away is rejected.
                return a > b - epsilon && a < b + epsilon;
            }
        };
        // Readings arrive only after enable. The matching disable is in onDestroyView.
        orientationEventListener.enable();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before onActivityCreated created the listener.
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The framework action bar is tried first. Only when it is null does the code fall back to
        // the support action bar, and the cast then requires the host to be an AppCompatActivity.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {

            // Check for orientation is landscape and just hide the action bar.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape hides both the status bar (via FLAG_FULLSCREEN) and the action bar.
                // Any orientation other than landscape or portrait leaves both unchanged.
                getActivity().getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
                actionBar.hide();
            }

            // Check for portrait orientation and then show the action bar.
            else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                getActivity().getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
                actionBar.show();
            }

        }else{
            androidx.appcompat.app.ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (ab != null) {
                // Check for orientation is landscape and just hide the action bar.
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getActivity().getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
                    ab.hide();
                }

                // Check for portrait orientation and then show the action bar.
                else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    getActivity().getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
                    ab.show();
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the current position so onResume can continue from it.
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated runs before the first onResume, so videoView is set. This call also
        // starts playback on first display.
        videoView.start();
    }
}
