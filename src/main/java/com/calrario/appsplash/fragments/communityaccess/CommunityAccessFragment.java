/*
 * Shows a community access feature's three invite buttons, hiding those the feature marks
 * invisible, and a list of recent guests fetched from the server. onCreate reads the feature from
 * the arguments, onCreateView sets the screen name from its title, and onActivityCreated finds the
 * views, wires the buttons, applies colors and starts the fetch. Each invite button and each
 * re-invite from the list opens a form fragment in the content frame with a back stack entry,
 * differing only in the guest and invitation type passed. The share callbacks from the adapter
 * build a plain-text message of stage and barcode URL per code and open a chooser.
 */
package com.calrario.appsplash.fragments.communityaccess;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.CommunityGuestAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.CommunityAccessCode;
import com.calrario.appsplash.model.CommunityAccessGuest;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetCommunityGuestsResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Community Access fragment, to be inserted into the main layout container
 */
public class CommunityAccessFragment extends GarraroContactFragment implements CommunityGuestAdapter.ReinviteGuestClickListener {
    /**
     * Bundle key for the serialized feature.
     */
    private static final String ARG_FEATURE = "CommunityAccess";

    /**
     * Main Layout
     */
    private Button temporaryInviteButton;
    private Button permanentInviteButton;
    private Button contractorInviteButton;
    private TextView inviteTextView;
    private TextView titleTextView;


    /**
     * Guests List Layout
     */
    private ListView guestsListView;

    /**
     * Dialog
     */
    private AlertDialog alertDialog;
    /**
     * Community Access feature
     */
    private CommunityAccess communityAccess;

    /**
     * putSerializable needs a Serializable feature; onCreateView and onActivityCreated dereference
     * it, so a null feature fails there.
     */
    public static CommunityAccessFragment newInstance(CommunityAccess communityAccess) {
        CommunityAccessFragment fragment = new CommunityAccessFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, communityAccess);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Empty constructor
     */
    public CommunityAccessFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            communityAccess = (CommunityAccess) getArguments().getSerializable(ARG_FEATURE);
        }
    }

    /**
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // screenName is inherited from GarraroContactFragment; a title "Gate" gives "Gate: Latest
        // Guests".
        screenName = communityAccess.getTitle() + ": Latest Guests";
        return inflater.inflate(R.layout.community_access, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity, not this fragment's view, so the first view with
        // each ID anywhere in the activity is used.
        temporaryInviteButton = (getLifecycleActivity().findViewById(R.id.temporaryInviteButton));
        permanentInviteButton = getLifecycleActivity().findViewById(R.id.permanentInviteButton);
        contractorInviteButton = getLifecycleActivity().findViewById(R.id.contractorInviteButton);

        // A hidden button still gets its listener and colors below; it only cannot be tapped.
        if (!communityAccess.isGuestVisible()) {
            temporaryInviteButton.setVisibility(View.GONE);
        }

        if (!communityAccess.isPermanentVisible()) {
            permanentInviteButton.setVisibility(View.GONE);
        }

        if (!communityAccess.isContractorVisible()) {
            contractorInviteButton.setVisibility(View.GONE);
        }

        temporaryInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null guest opens the form for a new invitation, while reinviteGuest passes an
                // existing guest.
                CommunityAccessFormFragment fragment = CommunityAccessFormFragment.newInstance(communityAccess, null, CommunityAccessGuest.InvitationType.Temporary);
                // replace swaps the fragment in the content frame and addToBackStack(null) lets
                // Back return here; the four animations are enter, exit, pop enter and pop exit.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        });

        permanentInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityAccessFormFragment fragment = CommunityAccessFormFragment.newInstance(communityAccess, null, CommunityAccessGuest.InvitationType.Permanent);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null).commit();
            }
        });

        contractorInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityAccessFormFragment fragment = CommunityAccessFormFragment.newInstance(communityAccess, null, CommunityAccessGuest.InvitationType.Contractor);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null).commit();
            }
        });

        titleTextView = (TextView) getLifecycleActivity().findViewById(R.id.titleTextView);
        inviteTextView = (TextView) getLifecycleActivity().findViewById(R.id.inviteTextView);
        guestsListView = (ListView) getLifecycleActivity().findViewById(R.id.guestsListView);

        // applyTheme dereferences the views found above and getView, so it must run after the
        // lookups.
        applyTheme();

        loadGuestsList();
    }

    /**
     * Load all guests
     */
    private void loadGuestsList() {
        // Built on the activity because the dialog needs a window context.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setMessage("Retrieving your latest guests.");
        builder.setCancelable(false);

        // Each load makes its own dialog, which the callbacks capture and dismiss.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The request carries the session ID and the feature's app item ID.
        BaseRequest communityGuestsRequest = new BaseRequest(Main.application.getSessionID(), communityAccess.getAppItemID());
        String communityGuestsRequestJSON = Utils.getJsonRequest(communityGuestsRequest);

        Utils.getApiService().getCommunityGuests(new TypedJsonString(communityGuestsRequestJSON), new Callback<GetCommunityGuestsResponse>() {
            @Override
            public void success(GetCommunityGuestsResponse getCommunityGuestsResponse, Response response) {
                // Each load replaces the list with a fresh adapter; the dialog is dismissed only
                // after the list is set.
                createGuestsAdapter(getCommunityGuestsResponse.getCommunityGuests());

                // Dismiss the progress dialog
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Dismiss the progress dialog
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // Show toast when there is no connection
                if (!Utils.isInternetAvailable(getLifecycleActivity())) {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getLifecycleActivity(), "Unable to retrieve your latest guests.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void createGuestsAdapter(List<CommunityAccessGuest> communityAccessGuests) {
        // guest_row is the row layout; passing this makes the fragment the adapter's listener for
        // re-invite and share actions.
        CommunityGuestAdapter adapter = new CommunityGuestAdapter(getLifecycleActivity(), R.layout.guest_row, communityAccessGuests, this);
        guestsListView.setAdapter(adapter);
    }

    private void applyTheme() {
        // getView returns the root inflated in onCreateView, so the whole screen takes the
        // background color.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        guestsListView.setDivider(new ColorDrawable(Colors.bordersColor));
        // The divider height is in pixels, so lines stay one pixel thick on any screen density.
        guestsListView.setDividerHeight(1);

        titleTextView.setTextColor(Colors.titlesColor);
        inviteTextView.setTextColor(Colors.titlesColor);

        configureButton(temporaryInviteButton);
        configureButton(permanentInviteButton);
        configureButton(contractorInviteButton);
    }

    /**
     * SRC_ATOP tints only the drawn pixels of the button background, keeping its shape.
     */
    private void configureButton(Button button) {
        button.setTextColor(Colors.buttonsTextColor);
        button.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void reinviteGuest(CommunityAccessGuest communityAccessGuest) {
        // Reusing the guest's own invitation type opens the same kind of form the guest was first
        // invited with.
        CommunityAccessFormFragment communityAccessFormFragment = CommunityAccessFormFragment.newInstance(communityAccess, communityAccessGuest, communityAccessGuest.getInvitationType());
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.content_frame, communityAccessFormFragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void shareAccessCode(CommunityAccessCode communityAccessCode) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Each message is the stage, a colon and a barcode URL built from the code with 400 as
        // first argument, e.g. stage "Entry" gives "Entry: " followed by that URL.
        String message = communityAccessCode.getStage() + ": " + Utils.getBarcodeUrl(400, communityAccessCode.getCode());
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);

        String title = "Share access code to...";
        // Create intent to show the chooser dialog
        Intent shareIntent = Intent.createChooser(sendIntent, title);
        // createChooser shows the app picker every time, even when the user has a default app for
        // sending text.
        startActivity(shareIntent);
    }

    @Override
    public void shareAccessCodes(List<CommunityAccessCode> communityAccessCodes) {
        // One line per code, each ending in a newline; an empty list sends an empty message.
        String message = "";
        for (CommunityAccessCode communityAccessCode : communityAccessCodes) {
            message += communityAccessCode.getStage() + ": " + Utils.getBarcodeUrl(400, communityAccessCode.getCode()) + "\n";
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);

        String title = "Share access codes to...";
        // Create intent to show the chooser dialog
        Intent shareIntent = Intent.createChooser(sendIntent, title);
        startActivity(shareIntent);
    }
}
