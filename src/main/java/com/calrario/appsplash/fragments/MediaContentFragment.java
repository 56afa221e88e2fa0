/*
 * Shows one media entry (video, audio or stream) of a videos feature, with a player, text details,
 * tag chips and a link row. The entry and its feature arrive as serializable arguments and are
 * read back in onCreate. onActivityCreated then picks a player by matching substrings of the entry
 * URL and places it in playerFrame, fills the detail views, builds the tags and link row, and
 * colors everything last. Tapping a tag or the link replaces content_frame with another screen and
 * pushes it onto the back stack. The Vimeo WebView is the one player whose lifecycle this class
 * drives itself, in onStart, onStop and onDestroyView.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import biz.kesolutions.vimeoplayer.HTML5WebView;

import com.garraro.R;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Video;
import com.calrario.appsplash.model.features.Videos;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;

import org.json.JSONException;

/**
 * Inherits screenName from GarraroContactFragment and sets it in onCreateView.
 */
public class MediaContentFragment extends GarraroContactFragment {

    private static final String TAG = MediaContentFragment.class.getName();
    /**
     * Keys under which newInstance stores the entry and its feature in the arguments bundle.
     */
    private static final String ARG_VIDEO = "video";
    private static final String ARG_VIDEOS = "videos";

    /**
     * Restored from the arguments in onCreate. Later callbacks dereference video and videos
     * without a null check, so instances are built through newInstance.
     */
    private Video video;
    private Videos videos;
    private TextView titleTextView;
    private TextView authorLabelTextView;
    private TextView authorIconTextView;
    private TextView authorTextView;
    private TextView dateLabelTextView;
    private TextView dateIconTextView;
    private TextView dateTextView;
    private TextView shortDescriptionTextView;
    private TextView descriptionTextView;
    private TextView urlArrowTextView;
    private TextView urlIconTextView;
    private TextView urlTextView;
    private HTML5WebView vimeoWebView;
    /**
     * Not used for display. It is only handed on to the MediaListFragment opened by a tag tap, so
     * setApiClient must be called before that tap.
     */
    private GoogleApiClient apiClient;

    public MediaContentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param videos The videos feature the video belongs to.
     * @param video  The video to show.
     * @return A new instance of fragment MediaContentFragment.
     */
    public static MediaContentFragment newInstance(Videos videos, Video video) {
        // Keeping the data in the arguments lets the system rebuild the fragment through the empty
        // constructor and still find the entry in onCreate.
        MediaContentFragment fragment = new MediaContentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VIDEO, video);
        args.putSerializable(ARG_VIDEOS, videos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, both fields stay null.
        if (getArguments() != null) {
            video = (Video) getArguments().getSerializable(ARG_VIDEO);
            videos = (Videos) getArguments().getSerializable(ARG_VIDEOS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For example, a feature titled "Talks" and an entry titled "Intro" give the screen name
        // "Talks: Intro".
        screenName = videos.getTitle() + ": " + video.getTitle();
        return inflater.inflate(R.layout.fragment_media_content, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The player is placed before any detail view is looked up. The Vimeo path looks up
        // playerFrame through the activity, which works here because onActivityCreated runs after
        // onCreateView has attached the layout.
        initializePlayer();

        // Views are found through the activity, so this only works once the inflated layout is
        // attached. The ids the list rows share (title, description, tags, separator) are found in
        // this fragment's own view, as the list leaving the screen still holds them.
        titleTextView = (TextView) getView().findViewById(R.id.titleTextView);
        // If the title view is missing, the method stops here. The player is already placed, but
        // details, tags, the link row and theming are skipped, which also keeps applyTheme away
        // from unassigned fields.
        if (titleTextView == null) return;
        titleTextView.setText(video.getTitle());

        authorIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.authorIconTextView);
        authorLabelTextView = (TextView) getLifecycleActivity().findViewById(R.id.authorLabelTextView);
        authorTextView = (TextView) getLifecycleActivity().findViewById(R.id.authorTextView);
        authorTextView.setText(video.getAuthor());

        dateIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.dateIconTextView);
        dateLabelTextView = (TextView) getLifecycleActivity().findViewById(R.id.dateLabelTextView);
        dateTextView = (TextView) getLifecycleActivity().findViewById(R.id.dateTextView);
        // Uses the shared ConfigParser.DATE_FORMAT formatter rather than a local pattern.
        dateTextView.setText(ConfigParser.DATE_FORMAT.format(video.getPublicationDate()));


        shortDescriptionTextView = (TextView) getLifecycleActivity().findViewById(R.id.shortDescriptionTextView);
        shortDescriptionTextView.setText(video.getShortDescription());

        descriptionTextView = (TextView) getView().findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(video.getLongDescription());
        loadTags();

        setUpUrlButton();

        // Runs last because it colors fields assigned above and in setUpUrlButton, all of which
        // must be non-null by then.
        applyTheme();
    }

    /**
     * When the entry has neither a page URL nor a stream URL, the whole link row and both
     * separators are hidden. Otherwise the row shows one URL and opens it in a WebUriFragment when
     * tapped.
     */
    private void setUpUrlButton() {
        urlIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.urlIconTextView);
        urlArrowTextView = (TextView) getLifecycleActivity().findViewById(R.id.urlArrowTextView);
        urlTextView = (TextView) getLifecycleActivity().findViewById(R.id.urlTextView);

        RelativeLayout urlLayout = (RelativeLayout) getLifecycleActivity().findViewById(R.id.urlLayout);
        // TextUtils.isEmpty treats null and "" alike, so either counts as absent.
        if (TextUtils.isEmpty(video.getUrl()) && TextUtils.isEmpty(video.getStreamUrl())) {
            urlLayout.setVisibility(View.GONE);
            getLifecycleActivity().findViewById(R.id.separator1).setVisibility(View.GONE);
            getLifecycleActivity().findViewById(R.id.separator2).setVisibility(View.GONE);
        } else {
            // The stream URL wins when both are set. For example, stream "s" and page "p" show and
            // open "s"; with only a page "p", "p" is used.
            String url = TextUtils.isEmpty(video.getStreamUrl()) ? video.getUrl() : video.getStreamUrl();
            urlTextView.setText(url);
            urlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebUriFragment fragment = new WebUriFragment();
                    // The chosen URL is passed through Utils.addProtocol before being handed to
                    // the web screen.
                    fragment.setUri(Utils.addProtocol(url));
                    fragment.setTitle(video.getTitle());
                    // Uses the manager that holds this fragment, so the web page takes this
                    // screen's place in content_frame. The four animations cover push enter and
                    // exit, then back-navigation enter and exit.
                    getFragmentManager().
                            beginTransaction().
                            setCustomAnimations(R.anim.enter_from_right,
                                    R.anim.exit_to_left,
                                    R.anim.enter_from_left,
                                    R.anim.exit_to_right).
                            replace(R.id.content_frame, fragment).
                            addToBackStack(null).
                            commit();
                    // Logged after the commit call, tagged with the feature, the entry and the
                    // "About_WebsiteLoaded" action.
                    AnalyticsManager.getInstance().addAnalyticsActions(videos, video, "About_WebsiteLoaded");
                }
            });
        }
    }

    /**
     * If the entry has no tags, the flow layout is hidden. Otherwise one chip per tag is appended
     * in list order, each opening a list of this feature for that tag.
     */
    private void loadTags() {
        // Find the flow layout.
        FlowLayout allTagsLayout = (FlowLayout) getView().findViewById(R.id.allTagsLayout);

        if (video.getTags().isEmpty()) {
            allTagsLayout.setVisibility(View.GONE);
        } else {
            // Create the tag text views.
            for (final Tag tag : video.getTags()) {

                // Chips use spacing_tiny as their padding on all four sides.
                final TextView textView = getTextViewForFlowLayout(tag.getName(), R.dimen.spacing_tiny);

                // Add to flow layout.
                allTagsLayout.addView(textView);

                // Add a click listener.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new list gets the same feature plus this tag as arguments, and the
                        // apiClient is passed on by setter because it is not part of the
                        // arguments.
                        MediaListFragment fragment = MediaListFragment.
                                newInstance(R.layout.generic_description_list, videos, tag);
                        fragment.setApiClient(apiClient);
                        // Goes through the activity's support manager and uses
                        // commitAllowingStateLoss, so a tap after state has been saved does not
                        // throw; the transaction may then be missing after a restore.
                        getLifecycleActivity().
                                getSupportFragmentManager().
                                beginTransaction().
                                replace(R.id.content_frame, fragment).
                                addToBackStack(null).
                                commitAllowingStateLoss();
                    }
                });
            }
        }
    }

    /**
     * Builds one tag chip. The text is the fa_tag string, a space, then the tag name, and only
     * index 0 to 1 gets the icon font and link color, so the icon string is treated as a single
     * character. For tag "News", the text becomes that glyph plus " News".
     */
    private TextView getTextViewForFlowLayout(CharSequence text, int spacingDimen) {
        Typeface iconsFont = Utils.getTypeface(getLifecycleActivity(),
                Utils.IconFont.FONTAWESOME);
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.fa_tag) + " " + text);
        // The two span flags differ only for text inserted at the span edges later. The text is
        // not edited after this, so both spans cover exactly the first character.
        ssb.setSpan(new CustomTypefaceSpan(iconsFont), 0, 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Colors.buttonsLinksColor), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView textView = new TextView(getContext());
        // getDimension already returns pixels scaled for the screen.
        int pad = (int) getResources().getDimension(spacingDimen);
        textView.setPadding(pad, pad, pad, pad);
        textView.setBackgroundResource(R.drawable.border_button);
        // SRC_ATOP tints only the pixels the border drawable draws, leaving its transparent parts
        // clear.
        textView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        // The size is given in PX because getDimension has already scaled it; using SP here would
        // scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        textView.setTextColor(Colors.mainTextsColor);
        textView.setText(ssb);
        return textView;
    }

    /**
     * Every view field must already be assigned. This holds only after onActivityCreated has
     * passed the title check and run setUpUrlButton.
     */
    private void applyTheme() {
        titleTextView.setTextColor(Colors.titlesColor);
        shortDescriptionTextView.setTextColor(Colors.mainTextsColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);

        authorTextView.setTextColor(Colors.mainTextsColor);
        authorLabelTextView.setTextColor(Colors.mainTextsColor);
        authorIconTextView.setTextColor(Colors.iconsColor);
        dateTextView.setTextColor(Colors.mainTextsColor);
        dateLabelTextView.setTextColor(Colors.mainTextsColor);
        dateIconTextView.setTextColor(Colors.iconsColor);

        // The icon views need the Font Awesome typeface so their text renders as glyphs; the tag
        // chips apply it through a span instead.
        Typeface iconsFont = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);

        urlArrowTextView.setTypeface(iconsFont);
        urlArrowTextView.setTextColor(Colors.bordersColor);
        urlTextView.setTextColor(Colors.mainTextsColor);
        urlIconTextView.setTypeface(iconsFont);
        urlIconTextView.setTextColor(Colors.iconsColor);

        authorIconTextView.setTypeface(iconsFont);
        dateIconTextView.setTypeface(iconsFont);

        // The separator is found in this fragment's view, while separator1 and separator2 are
        // found through the activity, matching the lookups in onActivityCreated.
        getView().findViewById(R.id.separator).
                setBackgroundColor(Colors.mainTextsColor);
        getLifecycleActivity().findViewById(R.id.separator1).
                setBackgroundColor(Colors.mainTextsColor);
        getLifecycleActivity().findViewById(R.id.separator2).
                setBackgroundColor(Colors.mainTextsColor);
    }

    /**
     * The first matching host substring wins, checked in the order youtube, vimeo, soundcloud,
     * facebook. A URL containing both "vimeo.com" and "youtube.com" gets the YouTube player. Any
     * other URL goes to the default video player unchanged.
     */
    private void initializePlayer() {
        String videoUrl = video.getUrl();
        if (videoUrl.contains("youtube.com")) {
            initializeYoutubePlayer();
        } else if (videoUrl.contains("vimeo.com")) {
            initializeVimeoPlayer();
        } else if (videoUrl.contains("soundcloud.com")) {
            initializeSoundcloudPlayer();
        } else if (videoUrl.contains("facebook.com")) {
            initializeFacebookPlayer();
        } else {
            initializeDefaultVideoPlayer();
        }
    }

    /**
     * With a current Facebook token, the video loads at once. Otherwise a login fragment takes
     * playerFrame, and only a successful login loads the video; cancel and error are just logged,
     * leaving the login fragment in place.
     */
    private void initializeFacebookPlayer() {
        if (AccessToken.getCurrentAccessToken() != null) {
            loadFacebookVideo();
        } else {
            GetFacebookTokenFragment fragment = new GetFacebookTokenFragment();
            fragment.setCallback(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    loadFacebookVideo();
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "facebook login canceled");
                }

                @Override
                public void onError(FacebookException e) {
                    Log.e(TAG, "facebook login failed.", e);
                }
            });
            getChildFragmentManager().
                    beginTransaction().
                    replace(R.id.playerFrame, fragment).
                    commit();
        }
    }

    /**
     * Uses the last "/" segment of the URL as the Graph node id and asks only for its "source"
     * field. That source URL is then played in a VideoPlayerFragment placed in playerFrame.
     */
    public void loadFacebookVideo() {
        String url = video.getUrl();
        String[] split = url.split("/");
        // String.split drops trailing empty strings, so both ".../videos/123" and
        // ".../videos/123/" yield "123".
        String userId = split[split.length - 1];

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                userId, null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // If the response JSON has no "source", the JSONException is printed and
                // playerFrame keeps whatever it showed before.
                try {
                    VideoPlayerFragment fragment = VideoPlayerFragment.newInstance(response.getJSONObject().getString("source"));
                    getChildFragmentManager().
                            beginTransaction().
                            replace(R.id.playerFrame, fragment).
                            commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "source");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void initializeDefaultVideoPlayer() {
        // Initialize default video player
        VideoPlayerFragment fragment = VideoPlayerFragment.newInstance(video.getUrl());
        getChildFragmentManager().
                beginTransaction().
                replace(R.id.playerFrame, fragment).
                commit();
    }

    /**
     * Audio needs a stream URL. Without one, nothing is placed in playerFrame and the area stays
     * empty.
     */
    private void initializeSoundcloudPlayer() {
        if (TextUtils.isEmpty(video.getStreamUrl())) return;

        // Initialize audio player
        String imageUrl = Utils.getImageUrl(video.getImage());
        // The entry image, resolved through Utils.getImageUrl, is passed along with the stream
        // URL.
        AudioPlayerFragment fragment = AudioPlayerFragment.newInstance(video.getStreamUrl(), imageUrl);
        getChildFragmentManager().
                beginTransaction().
                replace(R.id.playerFrame, fragment).
                commit();
    }

    /**
     * Unlike the other players, this is a WebView added straight into playerFrame rather than a
     * child fragment, which is why it is paused in onStop and destroyed with the view.
     */
    private void initializeVimeoPlayer() {
        vimeoWebView = new HTML5WebView(getContext());
        // Looked up through the activity, not getView, and the WebView's layout is added on top of
        // whatever playerFrame already holds.
        FrameLayout playerFrame = (FrameLayout) getLifecycleActivity().findViewById(R.id.playerFrame);
        playerFrame.addView(vimeoWebView.getLayout());
        // Takes the text after the last "/". For ".../video/123456" that is "123456"; a URL with
        // no "/" gives lastIndexOf -1, so the whole URL is used.
        String vimeoVideoId = video.getUrl().substring(video.getUrl().lastIndexOf("/") + 1);
        // The iframe asks the Vimeo player to autoplay, on a black, margin-free page.
        String html = "<html><head></head><body style=\"background: #000;margin: 0px;\">" +
                "<iframe src=\"https://player.vimeo.com/video/" + vimeoVideoId + "?autoplay=1\" " +
                "width=\"1280\" height=\"720\"  frameborder=\"0\" align=\"middle\" " +
                "webkitallowfullscreen mozallowfullscreen allowfullscreen>" +
                "</iframe></body></html>";
        vimeoWebView.loadData(html, "text/html", null);
    }

    private void initializeYoutubePlayer() {
        // The YouTube fragment is committed into playerFrame before initialize is called on it.
        YouTubePlayerSupportFragment youTubeFrag = new YouTubePlayerSupportFragment();
        getChildFragmentManager().
                beginTransaction().
                replace(R.id.playerFrame, youTubeFrag).
                commit();
        // Extract the video id.
        final Uri videoUri = Uri.parse(video.getUrl());
        // The "v" query parameter is preferred, and otherwise the last path segment is used.
        // "watch?v=abc" gives "abc"; ".../embed/abc" gives "abc".
        final String videoId = videoUri.getQueryParameter("v") != null ? videoUri.getQueryParameter("v") : videoUri.getLastPathSegment();
        youTubeFrag.initialize(getString(R.string.google_api_key),
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                        YouTubePlayer youTubePlayer,
                                                        boolean wasRestored) {
                        // When wasRestored is true, the player has restored its own video and
                        // position, and loading again would restart it.
                        if (!wasRestored) {
                            youTubePlayer.loadVideo(videoId);
                        }
                        youTubePlayer.setShowFullscreenButton(false);
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                        final YouTubeInitializationResult result) {
                        Log.e(TAG, "Failed to initialize the youtube player: " + result.name());

                        // YouTube error
                        if (result.isUserRecoverableError()) {
                            result.getErrorDialog(getLifecycleActivity(), 0).show();
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Vimeo WebView is paused and resumed with the fragment's start and stop.
        if (vimeoWebView != null) {
            vimeoWebView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (vimeoWebView != null) {
            vimeoWebView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed with the view because it was added straight into the layout
        // rather than managed as a child fragment.
        if (vimeoWebView != null) {
            vimeoWebView.destroy();
        }
    }

    /**
     * Not kept in the arguments bundle, so callers set it on each new instance.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result delivered to this fragment on to each child fragment, such as the
        // login or player fragment in playerFrame.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
