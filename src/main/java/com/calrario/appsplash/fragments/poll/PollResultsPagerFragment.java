/*
 * Loads a poll's results from the server and shows them in a pager of result pages, optionally
 * covered by a share prompt. onCreate reads the feature, poll id and share flag from the
 * arguments. onActivityCreated sends the results request; when the status is zero it stores the
 * poll, sets up or hides the share overlay, and installs a pager adapter built from the three
 * result sets. Child result pages call applyShadowLayout after layout, and it screenshots the
 * screen as the overlay's backdrop. Share outcomes come back through onActivityResult into the
 * callback manager, which hands them to the share dialog's callback.
 */
package com.calrario.appsplash.fragments.poll;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.PollResultsPagerAdapter;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.model.net.GetPollResultsRequest;
import com.calrario.appsplash.model.net.GetPollResultsResponse;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit.client.Response;

public class PollResultsPagerFragment extends Fragment {
    private static final String ARG_POLLS_FEATURE = "ARG_POLLS_FEATURE";
    private static final String ARG_POLL_ID = "ARG_POLL_ID";
    private static final String ARG_REQUEST_SHARE = "ARG_REQUEST_SHARE";

    private Polls pollsFeature;
    private Long pollID;
    private Poll poll;
    /**
     * Starts as true but is overwritten from the arguments whenever they are present.
     */
    private boolean requestShare = true;

    /**
     * Screenshot file shown behind the share dialog; applyShadowLayout sets it and a successful
     * share deletes it.
     */
    private File dialogBackgroundFile;

    /**
     * Set on the first qualifying call to applyShadowLayout, so the repeated layout callbacks from
     * result pages capture the screen only once.
     */
    private boolean shadowLoaded = false;

    /**
     * Receives the activity results forwarded from onActivityResult; setUpShare replaces it before
     * registering the share dialog on it.
     */
    private CallbackManager callbackManager;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;

    @BindView(R.id.resultsViewPager)
    ViewPager resultsViewPager;

    @BindView(R.id.shadowLayout)
    RelativeLayout shadowLayout;

    @BindView(R.id.backgroundImageView)
    ImageView backgroundImageView;

    @BindView(R.id.dialogTextView)
    TextView dialogTextView;

    @BindView(R.id.dialogShareButton)
    Button dialogShareButton;

    @BindView(R.id.dialogLayout)
    LinearLayout dialogLayout;


    /**
     * putLong takes a primitive long, so a null pollID throws when it is unboxed here.
     */
    public static PollResultsPagerFragment newInstance(Polls feature, Long pollID, boolean requestShare) {
        PollResultsPagerFragment fragment = new PollResultsPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_POLLS_FEATURE, feature);
        args.putLong(ARG_POLL_ID, pollID);
        args.putBoolean(ARG_REQUEST_SHARE, requestShare);
        fragment.setArguments(args);
        return fragment;
    }

    public PollResultsPagerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pollsFeature = (Polls) getArguments().getSerializable(ARG_POLLS_FEATURE);
            pollID = getArguments().getLong(ARG_POLL_ID);
            requestShare = getArguments().getBoolean(ARG_REQUEST_SHARE);
        }

        // Creating the manager here means onActivityResult has one even when sharing is off and
        // setUpShare never runs.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poll_results_pager, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request carries the session id, the feature's app item id and the poll id, so
        // pollsFeature must have been supplied in the arguments.
        String json = Utils.getJsonRequest(new GetPollResultsRequest(Main.application.getSessionID(), pollsFeature.getAppItemID(), pollID));

        Utils.getApiService().getPollResults(new TypedJsonString(json), new GarraRoCallback<GetPollResultsResponse>(getContext()) {
            @Override
            public void success(GetPollResultsResponse getPollResultsResponse, Response response) {
                super.success(getPollResultsResponse, response);

                // Only a status of zero is handled; any other status leaves the title, description
                // and pager unset and the overlay as it was.
                if (getPollResultsResponse.getStatus().intValue() == 0) {
                    poll = getPollResultsResponse.getPoll();

                    // With sharing off the overlay is hidden, and applyShadowLayout checks the
                    // same flag and skips its screenshot.
                    if (requestShare) {
                        setUpShare();
                    } else {
                        shadowLayout.setVisibility(View.GONE);
                    }

                    titleTextView.setText(poll.getTitle());
                    descriptionTextView.setText(poll.getDescription());
                    // The adapter receives the poll, regional and national result sets from the
                    // response along with this fragment's context.
                    PollResultsPagerAdapter pagerAdapter = new PollResultsPagerAdapter(getChildFragmentManager(), getPollResultsResponse.getPollResults(), getPollResultsResponse.getRegionalPollResults(), getPollResultsResponse.getNationalPollResults(), PollResultsPagerFragment.this.getContext());
                    resultsViewPager.setAdapter(pagerAdapter);
                    // Up to three pages on each side of the current one stay created, so the
                    // result pages are not rebuilt while the user swipes.
                    resultsViewPager.setOffscreenPageLimit(3);
                }
            }
        });

        // The colors are applied at once, before the asynchronous response arrives.
        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
    }

    /**
     * Called only from the success path after poll is assigned, because it reads the disclaimer
     * here and the click handler later reads the description.
     */
    private void setUpShare() {
        dialogTextView.setText(poll.getShareDisclaimer());
        dialogTextView.setTextColor(Colors.mainTextsColor);

        dialogShareButton.setTextColor(Colors.buttonsTextColor);
        // SRC_ATOP tints the button's existing background drawable with the theme color while
        // keeping its shape.
        dialogShareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        dialogLayout.setBackgroundColor(Colors.contentBackgroundsColor);

        callbackManager = CallbackManager.Factory.create();
        // The dialog is tied to this fragment, so its result returns through this fragment's
        // onActivityResult.
        final ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            private static final String TAG = "FacebookShare";

            @Override
            public void onSuccess(Sharer.Result result) {
                // A successful share hides the prompt and its backdrop, records this poll's id in
                // shared preferences, and removes the screenshot file.
                dialogLayout.setVisibility(View.INVISIBLE);
                shadowLayout.setVisibility(View.INVISIBLE);

                SharedPrefs.getSharedPreferences(getContext()).edit().putLong("LAST_SUBMITTED_POLL_ID", poll.getId()).apply();

                if (dialogBackgroundFile != null) {
                    dialogBackgroundFile.delete();
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "User cancelled.");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "Error.", error);
            }
        });

        dialogShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no dialog can be shown for link content, the click does nothing.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(getString(R.string.app_name))
                            .setContentDescription(poll.getDescription())
                            .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.polls"))
                            .build();

                    shareDialog.show(linkContent);
                }
            }
        });
    }

    // Captures the screen into a background image shown behind the share dialog
    public void applyShadowLayout() {
        // Runs at most once, and not at all when sharing was not requested; later layout callbacks
        // return straight away.
        if (!shadowLoaded && requestShare) {

            shadowLoaded = true;
            // The dialog is hidden before the screenshot so it does not appear in its own
            // backdrop, and it is shown again below.
            dialogLayout.setVisibility(View.INVISIBLE);

            Bitmap bitmap = Utils.takeScreenshot(getActivity());
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // JPEG quality 40 keeps the backdrop file small, since the image only sits behind the
            // dialog.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, output);
            // The file has a fixed name in the external storage root, and opening the output
            // stream truncates it, so each capture overwrites the previous one.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "blur.jpg");
            dialogBackgroundFile = file;

            try {
                file.createNewFile();
                FileOutputStream stream = new FileOutputStream(dialogBackgroundFile);
                // The inner finally closes the stream even if the write fails, and the IOException
                // still reaches the catch below.
                try {
                    stream.write(output.toByteArray());
                } finally {
                    stream.close();
                }
                Picasso.get().load(Uri.fromFile(dialogBackgroundFile)).into(backgroundImageView);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This runs whether or not the file write succeeded, so the overlay appears even
            // without a backdrop image.
            dialogLayout.setVisibility(View.VISIBLE);
            shadowLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding the result lets the share callback registered in setUpShare receive the
        // outcome of the share dialog.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
