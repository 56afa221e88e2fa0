/*
 * Shows a home screen with two buttons, both tinted with the app's button colors, and each button
 * opens a feature screen through open(). setCommunityAccess hands in the CommunityAccess feature
 * and keeps it in the arguments, and onCreate reads it back. setCommunityAccess therefore has to
 * run before the fragment is created, because onCreate reads the arguments without checking them
 * for null. The feature's title becomes both the activity title and the screenName.
 */
package com.calrario.appsplash.fragments.communityaccess;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.utility.Colors;
import com.garraro.R;

/**
 * Entry of the CommunityAccess feature. A resident opens the guests screen, a guard the screen
 * that validates a visit.
 */
public class CommunityAccessHomeFragment extends GarraroContactFragment {
    private static final String ARG_FEATURE = "CommunityAccess";

    private CommunityAccess communityAccess;

    public CommunityAccessHomeFragment() {
    }

    /**
     * Kept in the arguments too, so a screen the system recreates has it.
     */
    public void setCommunityAccess(CommunityAccess communityAccess) {
        this.communityAccess = communityAccess;
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, communityAccess);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the feature back from the arguments, which also restores it after the system
        // recreates the screen and the field set directly is gone.
        communityAccess = (CommunityAccess) getArguments().getSerializable(ARG_FEATURE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.community_access_home, container, false);
        screenName = communityAccess.getTitle();
        getLifecycleActivity().setTitle(communityAccess.getTitle());
        view.setBackgroundColor(Colors.contentBackgroundsColor);

        Button residentButton = (Button) view.findViewById(R.id.residentButton);
        residentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(CommunityAccessFragment.newInstance(communityAccess));
            }
        });

        Button guardButton = (Button) view.findViewById(R.id.guardButton);
        guardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(CommunityGuardFragment.newInstance(communityAccess));
            }
        });

        // SRC_ATOP tints each button's background drawable with the link color while keeping the
        // drawable's shape.
        for (Button button : new Button[] {residentButton, guardButton}) {
            button.setTextColor(Colors.buttonsTextColor);
            button.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        }
        return view;
    }

    /**
     * The chosen screen replaces this one in content_frame, and Back returns here.
     */
    private void open(GarraroContactFragment fragment) {
        // Only the contact flag is handed on; each screen works out the cart flag itself when it
        // is built.
        fragment.setHasContactMenu(hasContactMenu);
        // The first animation pair plays on opening, and the second plays when Back pops the
        // transaction.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }
}
