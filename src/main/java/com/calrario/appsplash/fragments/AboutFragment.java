/*
 * Shows an About page built from a serialized About object: title, mission, description, image and
 * tappable phone, email and website rows. The object travels through the fragment arguments from
 * newInstance to onCreate. onCreateView then binds the layout's views, fills them, hides empty
 * sections with their separators and wires click handlers before applyTheme colours everything. A
 * website tap swaps in a web page fragment on the back stack and logs an analytics event, a phone
 * tap opens the dialer and an email tap opens a mail chooser. Between onStart and onStop the page
 * is reported to Firebase as a viewed action.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.features.About;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

public class AboutFragment extends GarraroContactFragment {
    /**
     * Bundle key shared by newInstance, which writes the About, and onCreate, which reads it back.
     */
    private static final String ABOUT_KEY = "about";
    /**
     * Set only in onCreate from the argument bundle, which the framework keeps when it recreates
     * the fragment.
     */
    private About about;

    /**
     * These fields stay null until ButterKnife.bind runs in onCreateView and fills them by id from
     * the inflated about layout.
     */
    @BindView(R.id.aboutTitle) TextView titleTextView;
    @BindView(R.id.missionText) TextView missionTextView;
    @BindView(R.id.aboutText) TextView descriptionTextView;
    @BindView(R.id.phoneIconTextView) TextView phoneIconTextView;
    @BindView(R.id.phoneTextView) TextView phoneTextView;
    @BindView(R.id.phoneArrowTextView) TextView phoneArrowTextView;
    @BindView(R.id.emailIconTextView) TextView emailIconTextView;
    @BindView(R.id.emailArrowTextView) TextView emailArrowTextView;
    @BindView(R.id.emailTextView) TextView emailTextView;
    @BindView(R.id.urlIconTextView) TextView urlIconTextView;
    @BindView(R.id.urlArrowTextView) TextView urlArrowTextView;
    @BindView(R.id.urlTextView) TextView urlTextView;
    @BindView(R.id.aboutImage) ImageView imageView;
    @BindView(R.id.urlLayout) LinearLayout urlLayout;
    @BindView(R.id.phoneLayout) LinearLayout phoneLayout;
    @BindView(R.id.emailLayout) LinearLayout emailLayout;


    /**
     * Use this instead of the constructor, because it puts the About into the argument bundle
     * where onCreate can find it, even after the system recreates the fragment.
     */
    public static AboutFragment newInstance(About about) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putSerializable(ABOUT_KEY, about);
        fragment.setArguments(args);
        return fragment;
    }

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created through the bare constructor, and then
        // about stays null.
        if (getArguments() != null) {
            about = (About) getArguments().getSerializable(ABOUT_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about, container, false);
        // Binding must come before any use of the view fields below.
        ButterKnife.bind(this,view);
        // The screen name and activity title come from the About title, or are an empty string
        // when no About was supplied.
        screenName = (about!=null?about.getTitle():"");
        getLifecycleActivity().setTitle(screenName);
        titleTextView.setText(about.getPageTitle());
        // Mission and description are removed from the layout when their text is null or empty, so
        // they leave no blank gap.
        if(TextUtils.isEmpty(about.getMission())) {
            missionTextView.setVisibility(View.GONE);
        } else {
            missionTextView.setText(about.getMission());
        }
        if(TextUtils.isEmpty(about.getAboutText())) {
            descriptionTextView.setVisibility(View.GONE);
        } else {
            descriptionTextView.setText(about.getAboutText());
        }
        phoneTextView.setText(about.getPhone());
        emailTextView.setText(about.getEmail());
        // Show only the host part of the link when it has one
        Uri uri=Uri.parse(about.getInfoUri()==null?"":about.getInfoUri());
        // A value with a scheme and a host shows only the host, while a bare host name with no
        // scheme parses with no authority and is shown unchanged.
        String authority = (uri.getAuthority()==null?about.getInfoUri():uri.getAuthority());
        urlTextView.setText(authority);
        // Without an image name the image view is removed; otherwise the name goes through
        // Utils.getImageUrl and Picasso loads the result into the view asynchronously.
        if(TextUtils.isEmpty(about.getImage())) {
            imageView.setVisibility(View.GONE);
        } else {
            String imageUrl = Utils.getImageUrl(about.getImage());
            Picasso.get().load(imageUrl).into(imageView);
        }

        // Each contact row with no value is hidden together with its separator: separator3 for the
        // website, separator1 for phone and separator2 for email. separator4 is never hidden.
        if(TextUtils.isEmpty(about.getInfoUri())) {
            urlLayout.setVisibility(View.GONE);
            view.findViewById(R.id.separator3).setVisibility(View.GONE);
        } else {
            urlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The web page replaces the main content frame and joins the back stack, so
                    // Back returns here; the four animations cover entering, exiting and their
                    // reverse when popped.
                    WebUriFragment webUriFragment = new WebUriFragment();
                    webUriFragment.setUri(Utils.addProtocol(about.getInfoUri()));
                    webUriFragment.setTitle(about.getTitle());
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, webUriFragment)
                            .addToBackStack(null)
                            .commit();

                    // Each tap on the website row records one About_WebsiteLoaded event for this
                    // About.
                    AnalyticsManager
                            .getInstance()
                            .addAnalyticsActions(about,null,"About_WebsiteLoaded");
                }
            });
        }
        if(TextUtils.isEmpty(about.getPhone())) {
            phoneLayout.setVisibility(View.GONE);
            view.findViewById(R.id.separator1).setVisibility(View.GONE);
        } else {
            phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed and the user still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri number = Uri.parse("tel:"+about.getPhone());
                    intent.setData(number);
                    startActivity(intent);
                }
            });
        }
        if(TextUtils.isEmpty(about.getEmail())) {
            emailLayout.setVisibility(View.GONE);
            view.findViewById(R.id.separator2).setVisibility(View.GONE);
        } else{
            emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A mailto URI with ACTION_SENDTO limits the choice to apps that handle email,
                    // and the chooser lets the user pick one each time.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",about.getEmail(), null));
                    startActivity(Intent.createChooser(intent, "Send email..."));
                }
            });
        }

        // Theming runs last, after rows are filled and shown or hidden; it also colours separators
        // that were hidden, which has no visible effect.
        applyTheme(view);


        return view;
    }

    public Action getAction() {
        String title = about.getTitle();
        return Actions.newView(title, "android-app://" + getLifecycleActivity().getPackageName() + "/garraro/" +
                getLifecycleActivity().getPackageName() + "/" + title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the page as viewed once it becomes visible; it is paired with the end call in
        // onStop.
        FirebaseUserActions.getInstance().start(getAction());
    }

    @Override
    public void onStop() {
        // The action is ended before delegating to the superclass, mirroring onStart, which starts
        // it after.
        FirebaseUserActions.getInstance().end(getAction());
        super.onStop();
    }

    /**
     * Applies the shared colour scheme from Colors. Titles get titlesColor and the rounded bold
     * font, body texts get mainTextsColor, and contact values also get the bold font. Icons and
     * arrows use the FontAwesome font, coloured iconsColor and bordersColor, and every separator
     * gets bordersColor.
     */
    private void applyTheme(View view) {
        view.setBackgroundColor(Colors.contentBackgroundsColor);
        Typeface mediumFont = Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD);
        titleTextView.setTextColor(Colors.titlesColor);
        titleTextView.setTypeface(mediumFont);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        missionTextView.setTextColor(Colors.mainTextsColor);
        phoneTextView.setTextColor(Colors.mainTextsColor);
        phoneTextView.setTypeface(mediumFont);
        emailTextView.setTextColor(Colors.mainTextsColor);
        emailTextView.setTypeface(mediumFont);
        urlTextView.setTextColor(Colors.mainTextsColor);
        urlTextView.setTypeface(mediumFont);

        Typeface faFont = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);
        phoneIconTextView.setTypeface(faFont);
        emailIconTextView.setTypeface(faFont);
        urlIconTextView.setTypeface(faFont);

        phoneArrowTextView.setTypeface(faFont);
        emailArrowTextView.setTypeface(faFont);
        urlArrowTextView.setTypeface(faFont);

        phoneIconTextView.setTextColor(Colors.iconsColor);
        emailIconTextView.setTextColor(Colors.iconsColor);
        urlIconTextView.setTextColor(Colors.iconsColor);

        phoneArrowTextView.setTextColor(Colors.bordersColor);
        emailArrowTextView.setTextColor(Colors.bordersColor);
        urlArrowTextView.setTextColor(Colors.bordersColor);

        view.findViewById(R.id.separator1).setBackgroundColor(Colors.bordersColor);
        view.findViewById(R.id.separator2).setBackgroundColor(Colors.bordersColor);
        view.findViewById(R.id.separator3).setBackgroundColor(Colors.bordersColor);
        view.findViewById(R.id.separator4).setBackgroundColor(Colors.bordersColor);

    }
}
