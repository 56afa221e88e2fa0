/*
 * Streams audio from a URL passed in the arguments. The screen shows an optional image, a progress
 * bar until the stream is ready, a play/pause button and a volume bar tied to the music stream.
 * onCreateView builds the MediaPlayer, registers its prepared and completion listeners and starts
 * asynchronous preparation. onPrepared hides the progress bar, enables the button and starts
 * playback only if the fragment is resumed. onPause pauses and onDestroyView releases the player,
 * so each player lives as long as one view. showPlayState runs after each change to keep the
 * button icon matched to isPlaying.
 */
package com.calrario.appsplash.fragments;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.garraro.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Plays an audio stream with the track's image, a play/pause button and a volume bar. The bar
 * (audio_seek_bar) is also moved by Main when the volume keys are pressed.
 */
public class AudioPlayerFragment extends Fragment {
    private static final String TAG = "AudioPlayerFragment";
    /**
     * Bundle keys for the two URLs that newInstance stores and onCreate reads back.
     */
    private static final String ARG_STREAM_URL = "ARG_STREAM_URL";
    private static final String ARG_IMAGE_URL = "ARG_IMAGE_URL";

    private String streamUrl;
    private String imageUrl;
    /**
     * Created in onCreateView and set to null in onDestroyView; the listeners and onPause use it
     * only while a view exists.
     */
    private MediaPlayer mediaPlayer;
    /**
     * A field because the click listener, the player listeners and showPlayState all update its
     * icon.
     */
    private ImageButton playPauseButton;

    public static AudioPlayerFragment newInstance(String streamUrl, String imageUrl) {
        AudioPlayerFragment fragment = new AudioPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STREAM_URL, streamUrl);
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            streamUrl = getArguments().getString(ARG_STREAM_URL);
            imageUrl = getArguments().getString(ARG_IMAGE_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_player, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.audioImageView);
        if (!TextUtils.isEmpty(imageUrl)) {
            // With a null or empty image URL, the view keeps whatever the layout gives it.
            Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder).into(imageView);
        }

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.audioProgressBar);
        playPauseButton = (ImageButton) view.findViewById(R.id.playPauseButton);
        // Enabled once the stream is prepared.
        playPauseButton.setEnabled(false);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until onPrepared, so these calls only reach a prepared
                // player.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
                showPlayState();
            }
        });

        // The bar sets the music stream volume, the same stream the player uses.
        final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        SeekBar volumeSeekBar = (SeekBar) view.findViewById(R.id.audio_seek_bar);
        // The bar's range is the device's number of music volume steps, so a progress value maps
        // directly to a volume index.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Starts at the current music volume.
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user set the volume, so progress set from code does not feed
                // back into the stream. Flags 0 means no system volume panel is shown.
                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // A new player for each view, released in onDestroyView.
        mediaPlayer = new MediaPlayer();
        // Attributes are set before setDataSource and prepareAsync, since MediaPlayer takes them
        // only before preparing.
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // progressBar is final so these listeners can reach it after onCreateView returns.
                progressBar.setVisibility(View.GONE);
                playPauseButton.setEnabled(true);
                // A stream ready after the screen paused waits for the button, as onPause leaves it.
                if (isResumed()) mp.start();
                // The icon follows whether playback actually began: pause if it started, play if
                // it is waiting.
                showPlayState();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the stream isPlaying is false, so the icon switches back to play;
                // a tap then calls start again.
                showPlayState();
            }
        });
        try {
            mediaPlayer.setDataSource(streamUrl);
            // Prepared off the main thread, as the stream is fetched over the network.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // After a failure the progress bar is hidden but the button stays disabled, so nothing
            // can be played.
            Log.e(TAG, "Could not open the audio stream " + streamUrl, e);
            progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The button shows the action a tap performs.
     */
    private void showPlayState() {
        // Uses the platform's own media drawables, so no app resources are needed for these two
        // states.
        playPauseButton.setImageResource(mediaPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops with the screen. The button starts it again.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            showPlayState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the player's resources. The field is nulled so the released player cannot be used
        // again from this fragment.
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
