/*
 * Shows one staff member's profile: title, function, description, contact rows, website, social
 * icons, tags, photo, feedback and refer-a-friend rows, a comments child fragment and a share
 * button. newInstance packs the Staff group and the StaffMember into the arguments, and onCreate
 * unpacks them. onCreateView sets the activity title and screenName and inflates the layout.
 * onActivityCreated then fills the views, hides each empty row with its separator and wires the
 * clicks. It calls setUpFeedbackButton before the refer row check because that check reads
 * referFriend, and it calls applyTheme last. onStart and onStop start and end App Indexing, but
 * only when setApiClient has supplied a client.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.ReferFriend;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import static com.calrario.appsplash.utility.Colors.bordersColor;
import static com.calrario.appsplash.utility.Colors.buttonsLinksColor;
import static com.calrario.appsplash.utility.Colors.buttonsTextColor;
import static com.calrario.appsplash.utility.Colors.contentBackgroundsColor;
import static com.calrario.appsplash.utility.Colors.iconsColor;
import static com.calrario.appsplash.utility.Colors.mainTextsColor;
import static com.calrario.appsplash.utility.Colors.subtitlesColor;
import static com.calrario.appsplash.utility.Colors.titlesColor;

/**
 * screenName, assigned in onCreateView, is inherited from GarraroContactFragment rather than
 * declared here.
 */
public class StaffMemberFragment extends GarraroContactFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_STAFF_MEMBER = "staffMember";
    private static final String ARG_STAFF = "staff";

    /**
     * Both stay null if the fragment was built without arguments, and later methods dereference
     * them without checks.
     */
    private StaffMember staffMember;
    private Staff staff;
    /**
     * Set only by a successful Picasso load, so it is null until then, and stays null if the
     * member has no image or the load fails; the share button passes whatever it holds at click
     * time.
     */
    private Bitmap shareBitmap;
    // Picasso keeps only a weak reference to its Target, so the fragment holds it here.
    private Target imageTarget;
    /**
     * Both are cleared and refound from the application's feature list each time
     * setUpFeedbackButton runs.
     */
    private ReferFriend referFriend;
    private Feedback feedback;
    /**
     * Null unless setApiClient was called; null turns App Indexing off, and the value is handed on
     * to StaffFragment when a tag is tapped.
     */
    private GoogleApiClient apiClient;
    // App Indexing action for the currently viewed staff member.
    private Action viewAction;

    /**
     * ButterKnife fills these fields in onCreateView; onActivityCreated and setUpFeedbackButton
     * reassign several of them with activity-level lookups.
     */
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.functionTextView)
    TextView functionTextView;
    @BindView(R.id.phoneIconTextView)
    TextView phoneIconTextView;
    @BindView(R.id.emailIconTextView)
    TextView emailIconTextView;
    @BindView(R.id.faxIconTextView)
    TextView faxIconTextView;
    @BindView(R.id.referIconTextView)
    TextView referIconTextView;
    @BindView(R.id.referArrowTextView)
    TextView referArrowTextView;
    @BindView(R.id.websiteIconTextView)
    TextView websiteIconTextView;
    @BindView(R.id.websiteArrowTextView)
    TextView websiteArrowTextView;
    @BindView(R.id.feedbackIconTextView)
    TextView feedbackIconTextView;
    @BindView(R.id.feedbackArrowTextView)
    TextView feedbackArrowTextView;
    @BindView(R.id.phoneArrowTextView)
    TextView phoneArrowTextView;
    @BindView(R.id.emailArrowTextView)
    TextView emailArrowTextView;
    @BindView(R.id.phoneTextView)
    TextView phoneTextView;
    @BindView(R.id.emailTextView)
    TextView emailTextView;
    @BindView(R.id.faxTextView)
    TextView faxTextView;
    @BindView(R.id.websiteTextView)
    TextView websiteTextView;
    @BindView(R.id.referTextView)
    TextView referTextView;
    @BindView(R.id.facebookTextView)
    TextView facebookTextView;
    @BindView(R.id.gplusTextView)
    TextView gplusTextView;
    @BindView(R.id.linkedinTextView)
    TextView linkedinTextView;
    @BindView(R.id.twitterTextView)
    TextView twitterTextView;
    @BindView(R.id.pinterestTextView)
    TextView pinterestTextView;
    @BindView(R.id.youtubeTextView)
    TextView youtubeTextView;
    @BindView(R.id.instagramTextView)
    TextView instagramTextView;
    @BindView(R.id.shareButton)
    Button shareButton;
    @BindView(R.id.feedbackTextView)
    TextView feedbackTextView;
    @BindView(R.id.phoneLayout)
    LinearLayout phoneLayout;
    @BindView(R.id.emailLayout)
    LinearLayout emailLayout;
    @BindView(R.id.faxLayout)
    LinearLayout faxLayout;
    @BindView(R.id.websiteLayout)
    LinearLayout websiteLayout;
    @BindView(R.id.referLayout)
    LinearLayout referLayout;

    /**
     * The framework recreates fragments through this no-argument constructor, so all data must
     * come from the arguments set in newInstance.
     */
    public StaffMemberFragment() {
    }

    /**
     * Stores both objects as Serializable in the arguments Bundle, so they survive the fragment
     * being recreated after a configuration change or process restart.
     */
    public static StaffMemberFragment newInstance(Staff staff, StaffMember member) {
        StaffMemberFragment fragment = new StaffMemberFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_STAFF, staff);
        args.putSerializable(ARG_STAFF_MEMBER, member);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            staffMember = (StaffMember) getArguments().getSerializable(ARG_STAFF_MEMBER);
            staff = (Staff) getArguments().getSerializable(ARG_STAFF);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity title is replaced only when the group has a non-empty title; otherwise the
        // previous title stays.
        if (!TextUtils.isEmpty(staff.getTitle())) {
            getLifecycleActivity().setTitle(staff.getTitle());
        }

        // For example, a group titled "Team" and a member titled "Director" give the screen name
        // "Team: Director".
        screenName = staff.getTitle() + ": " + staffMember.getTitle();
        View rootView = inflater.inflate(R.layout.fragment_staff_member, container, false);
        // Binding has to follow inflation because the annotated IDs are resolved inside rootView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Runs after onCreateView, when the fragment's view is attached, so the activity-level
     * findViewById calls below can reach it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Activity lookups return the first view with that ID in the whole activity hierarchy and
        // overwrite the ButterKnife-bound references.
        titleTextView = (TextView) getLifecycleActivity().findViewById(R.id.titleTextView);
        titleTextView.setText(staffMember.getTitle());
        functionTextView = (TextView) getLifecycleActivity().findViewById(R.id.functionTextView);
        // Both null and empty function strings hide the line completely (GONE), so it takes no
        // space in the layout.
        if (TextUtils.isEmpty(staffMember.getFunction())) {
            functionTextView.setVisibility(View.GONE);
        } else {
            functionTextView.setText(staffMember.getFunction());
        }
        descriptionTextView = (TextView) getLifecycleActivity().findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(staffMember.getDescription());
        phoneIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.phoneIconTextView);
        phoneArrowTextView = (TextView) getLifecycleActivity().findViewById(R.id.phoneArrowTextView);
        phoneTextView = (TextView) getLifecycleActivity().findViewById(R.id.phoneTextView);
        // Separators are paired per row: phone with separator1, fax with separator2, email with
        // separator3, feedback with separator5, website with separator6 and refer with separator7;
        // separator4 is only recoloured, never hidden.
        if (TextUtils.isEmpty(staffMember.getPhone())) {
            getLifecycleActivity().findViewById(R.id.separator1).setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneTextView.setText(staffMember.getPhone());
        }
        emailIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.emailIconTextView);
        emailArrowTextView = (TextView) getLifecycleActivity().findViewById(R.id.emailArrowTextView);
        emailTextView = (TextView) getLifecycleActivity().findViewById(R.id.emailTextView);
        if (TextUtils.isEmpty(staffMember.getEmail())) {
            emailLayout.setVisibility(View.GONE);
            getLifecycleActivity().findViewById(R.id.separator3).setVisibility(View.GONE);
        } else {
            emailTextView.setText(staffMember.getEmail());
        }
        faxIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.faxIconTextView);
        faxTextView = (TextView) getLifecycleActivity().findViewById(R.id.faxTextView);
        if (TextUtils.isEmpty(staffMember.getFax())) {
            faxLayout.setVisibility(View.GONE);
            getLifecycleActivity().findViewById(R.id.separator2).setVisibility(View.GONE);
        } else {
            faxTextView.setText(staffMember.getFax());
        }
        // The website row is tappable only when a website exists; otherwise the row and separator6
        // are hidden.
        if (TextUtils.isEmpty(staffMember.getWebsite())) {
            websiteLayout.setVisibility(View.GONE);
            getLifecycleActivity().findViewById(R.id.separator6).setVisibility(View.GONE);
        } else {
            websiteTextView.setText(staffMember.getWebsite());
            websiteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The website goes through the same Utils.addProtocol step as the social
                    // links.
                    intent.setData(Uri.parse(Utils.addProtocol(staffMember.getWebsite())));
                    startActivity(intent);
                }
            });
        }

        // Looks up the feedback and refer-a-friend features before the refer row is evaluated
        setUpFeedbackButton();

        // Two conditions keep the refer row: Main.user must be non-null and a ReferFriend feature
        // must have been found by setUpFeedbackButton.
        if ((Main.user == null) || (referFriend == null)) {
            referLayout.setVisibility(View.GONE);
            getLifecycleActivity().findViewById(R.id.separator7).setVisibility(View.GONE);
        } else {
            referLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refer screen receives the feature, the group's app item ID and the
                    // member, with its contact menu flag switched off.
                    ReferFriendFragment fragment = ReferFriendFragment.newInstance(referFriend, staff.getAppItemID(), staffMember);
                    fragment.setHasContactMenu(false);
                    // Replaces the main content and goes on the back stack so Back returns here;
                    // commitAllowingStateLoss does not throw after the state is saved, but the
                    // transaction can then be lost.
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).
                            addToBackStack(null).commitAllowingStateLoss();

                }
            });
        }

        // The image load is asynchronous, so the share listener created just after may run before
        // shareBitmap is set.
        loadImage();
        loadSocialIcons();
        createShareContent();

        // Attached whether or not the row is visible; a hidden row receives no taps.
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                intent.setData(Uri.parse("tel:" + staffMember.getPhone()));
                startActivity(intent);
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.fromParts encodes the address as a mailto scheme-specific part, and the
                // chooser lets the user choose among the apps that handle SENDTO.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", staffMember.getEmail(), null));
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });

        // applyTheme comes last so every view it colours has already been looked up and had its
        // visibility set.
        loadTags();
        setUpRatingContainer();
        applyTheme();
    }

    /**
     * If the child manager already holds a fragment in commentsLayout, for example one restored
     * after recreation, no second CommentsFragment is added.
     */
    private void setUpRatingContainer() {
        if (getChildFragmentManager().findFragmentById(R.id.commentsLayout) != null) {
            return;
        }
        CommentsFragment fragment = CommentsFragment.newInstance(staff, staffMember.getId());
        // Uses the child fragment manager, so the comments fragment lives and is restored together
        // with this fragment.
        getChildFragmentManager().beginTransaction().add(R.id.commentsLayout, fragment).addToBackStack(null).commit();
    }

    /**
     * Each tag becomes a bordered chip in the FlowLayout; with no tags the layout is hidden.
     * getTags must not return null.
     */
    private void loadTags() {
        FlowLayout tags = (FlowLayout) getLifecycleActivity().findViewById(R.id.memberTagsLayout);
        if (staffMember.getTags().isEmpty()) {
            tags.setVisibility(View.GONE);
        } else {
            for (final Tag tag : staffMember.getTags()) {
                TextView tagView = getTextViewForFlowLayout(tag.getName(), R.dimen.spacing_tiny);
                tags.addView(tagView);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a chip opens the staff list filtered to that tag, passing on the
                        // same API client so indexing continues there.
                        StaffFragment fragment = StaffFragment.newInstance(R.layout.generic_description_list, staff, tag);
                        fragment.setApiClient(apiClient);
                        getLifecycleActivity().getSupportFragmentManager().beginTransaction().
                                replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
                    }
                });
            }
        }
    }

    /**
     * The text is the fa_tag icon string, a space, then the title. The font and colour spans cover
     * index 0 to 1 only, that is, the first character.
     */
    private TextView getTextViewForFlowLayout(CharSequence title, int padding) {

        Typeface fontAwesome = Utils.getTypeface(getLifecycleActivity(), Utils.IconFont.FONTAWESOME);
        final SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.fa_tag) + " " + title);
        // The typeface span is INCLUSIVE_INCLUSIVE and the colour span INCLUSIVE_EXCLUSIVE, so
        // text typed at the span's end would take the icon font but not the link colour.
        sb.setSpan(new CustomTypefaceSpan(fontAwesome), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(buttonsLinksColor), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView tagTV = new TextView(getContext());
        // getDimension resolves the dimension resource to pixels for this screen, and the int cast
        // drops the fraction, for example 6.75 becomes 6.
        int spacingInPixels = (int) getResources().getDimension(padding);
        tagTV.setPadding(spacingInPixels, spacingInPixels, spacingInPixels, spacingInPixels);
        tagTV.setBackgroundResource(R.drawable.border_button);
        // SRC_ATOP paints the border colour over the drawable's opaque pixels only, keeping the
        // button shape while recolouring it.
        tagTV.getBackground().setColorFilter(bordersColor, PorterDuff.Mode.SRC_ATOP);

        // getDimension already returns pixels, so the unit is PX; the default SP unit would scale
        // the size a second time.
        tagTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        tagTV.setTextColor(mainTextsColor);
        tagTV.setText(sb);
        return tagTV;
    }

    /**
     * Handles seven networks the same way: an empty value hides the icon, otherwise a tap passes
     * the link through Utils.addProtocol and opens it with ACTION_VIEW. The link is read from
     * staffMember when the icon is tapped, not when the listener is set.
     */
    private void loadSocialIcons() {
        if (TextUtils.isEmpty(staffMember.getFacebook())) {
            facebookTextView.setVisibility(View.GONE);
        } else {
            facebookTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = Utils.addProtocol(staffMember.getFacebook());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            });
        }

        if (TextUtils.isEmpty(staffMember.getTwitter())) {
            twitterTextView.setVisibility(View.GONE);
        } else {
            twitterTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = Utils.addProtocol(staffMember.getTwitter());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            });
        }

        if (TextUtils.isEmpty(staffMember.getLinkedin())) {
            linkedinTextView.setVisibility(View.GONE);
        } else {
            linkedinTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = Utils.addProtocol(staffMember.getLinkedin());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            });
        }

        if (TextUtils.isEmpty(staffMember.getYoutube())) {
            youtubeTextView.setVisibility(View.GONE);
        } else {
            youtubeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = Utils.addProtocol(staffMember.getYoutube());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            });
        }

        if (TextUtils.isEmpty(staffMember.getInstagram())) {
            instagramTextView.setVisibility(View.GONE);
        } else {
            instagramTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = Utils.addProtocol(staffMember.getInstagram());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            });
        }

        if (TextUtils.isEmpty(staffMember.getGPlus())) {
            gplusTextView.setVisibility(View.GONE);
        } else {
            gplusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = Utils.addProtocol(staffMember.getGPlus());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            });
        }

        if (TextUtils.isEmpty(staffMember.getPinterest())) {
            pinterestTextView.setVisibility(View.GONE);
        } else {
            pinterestTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = Utils.addProtocol(staffMember.getPinterest());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            });
        }
    }

    /**
     * Without an image value nothing is requested, so the ImageView keeps its layout default and
     * shareBitmap stays null.
     */
    private void loadImage() {
        final ImageView imageView = (ImageView) getLifecycleActivity().findViewById(R.id.imageView);

        if (!TextUtils.isEmpty(staffMember.getImage())) {
            String imageUrl = Utils.getImageUrl(staffMember.getImage());
            // Only onBitmapLoaded acts, setting both the view and the share bitmap; on prepare or
            // failure the view keeps its current content.
            imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imageView.setImageBitmap(bitmap);
                    shareBitmap = bitmap;
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable drawable) {
                }
            };
            // Picasso loads asynchronously and calls the Target back on the main thread, which
            // makes setting the ImageView from onBitmapLoaded valid.
            Picasso.get().load(imageUrl).into(imageTarget);
        }
    }

    /**
     * Scans every application feature. If several Feedback or ReferFriend features exist, the last
     * of each kind wins; clearing both first keeps a value from an earlier run from surviving.
     */
    private void setUpFeedbackButton() {
        feedbackIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.feedbackIconTextView);
        feedbackArrowTextView = (TextView) getLifecycleActivity().findViewById(R.id.feedbackArrowTextView);
        feedbackTextView = (TextView) getLifecycleActivity().findViewById(R.id.feedbackTextView);
        final LinearLayout newFeedback = (LinearLayout) getLifecycleActivity().findViewById(R.id.feedbackLayout);
        referFriend = null;
        feedback = null;
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Feedback) {
                feedback = ((Feedback) feature);
            } else if (feature instanceof ReferFriend) {
                referFriend = ((ReferFriend) feature);
            }
        }

        if (feedback != null) {
            // The local final copy fixes the listener to the feature found now, whatever the field
            // holds when the row is tapped.
            final Feedback finalFeedback = feedback;
            newFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Create new fragment and transaction
                    FeedbackFragment fragment = FeedbackFragment.newInstance(finalFeedback, staff.getAppItemID(), staffMember.getId());
                    // The four animations are, in order, the new screen entering, this one
                    // leaving, and on Back this one returning and the feedback screen leaving.
                    getFragmentManager().beginTransaction().setCustomAnimations(
                            R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right
                    ).replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                }
            });
        } else {
            newFeedback.setVisibility(View.GONE);
            getLifecycleActivity().findViewById(R.id.separator5).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the share text when the button is tapped, from the member's current values, and
     * records a "Staff_Shared" analytics action first.
     */
    private void createShareContent() {
        shareButton = (Button) getLifecycleActivity().findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().addAnalyticsActions(staff, staffMember, "Staff_Shared");
                String shareSubject;
                String shareText;
                // Lines are added only for non-empty values; for example, title "Director",
                // function "Sales" and phone set but no fax or email give "Director\nSales\nTel: "
                // plus the formatted number.
                shareText = staffMember.getTitle() + "\n" + staffMember.getFunction();
                if (!TextUtils.isEmpty(staffMember.getPhone())) {
                    shareText += "\nTel: " + PhoneNumberUtils.formatNumber(staffMember.getPhone());
                }
                if (!TextUtils.isEmpty(staffMember.getFax())) {
                    shareText += "\nFax: " + PhoneNumberUtils.formatNumber(staffMember.getFax());
                }
                if (!TextUtils.isEmpty(staffMember.getEmail())) {
                    shareText += "\nEmail: " + staffMember.getEmail();
                }
                // A blank line separates the contact details from the social links, and only
                // YouTube, Facebook, LinkedIn and Twitter are included here.
                shareText += "\n";
                if (!TextUtils.isEmpty(staffMember.getYoutube())) {
                    shareText += "\n" + staffMember.getYoutube();
                }
                if (!TextUtils.isEmpty(staffMember.getFacebook())) {
                    shareText += "\n" + staffMember.getFacebook();
                }
                if (!TextUtils.isEmpty(staffMember.getLinkedin())) {
                    shareText += "\n" + staffMember.getLinkedin();
                }
                if (!TextUtils.isEmpty(staffMember.getTwitter())) {
                    shareText += "\n" + staffMember.getTwitter();
                }
                // The member URL and then the share text each follow a blank line, always added
                // and without emptiness checks.
                shareText += "\n\n" + Utils.addProtocol(staffMember.getURL());
                shareText += "\n\n" + staffMember.getShareText();

                // The html version is the full text with every occurrence of the share text
                // removed and the surrounding whitespace trimmed.
                String html = shareText.replace(staffMember.getShareText(), "").trim();
                // Unlike the body, the subject joins title, phone, email and URL with no emptiness
                // checks.
                shareSubject = staffMember.getTitle() + "\n" + staffMember.getPhone() + "\n"
                        + staffMember.getEmail() + "\n" + staffMember.getURL();
                Utils.startShareIntent(getLifecycleActivity(), staffMember, shareBitmap, shareText, shareSubject, html);
            }
        });
    }

    /**
     * Colours come from the static values in Colors. getView() is non-null here because this runs
     * from onActivityCreated, after onCreateView returned the root.
     */
    private void applyTheme() {
        getView().setBackgroundColor(contentBackgroundsColor);
        titleTextView.setTextColor(titlesColor);
        descriptionTextView.setTextColor(mainTextsColor);
        functionTextView.setTextColor(subtitlesColor);
        phoneTextView.setTextColor(mainTextsColor);
        emailTextView.setTextColor(mainTextsColor);
        faxTextView.setTextColor(mainTextsColor);
        phoneIconTextView.setTextColor(iconsColor);
        emailIconTextView.setTextColor(iconsColor);
        faxIconTextView.setTextColor(iconsColor);
        websiteIconTextView.setTextColor(iconsColor);
        websiteArrowTextView.setTextColor(bordersColor);
        websiteTextView.setTextColor(mainTextsColor);
        referIconTextView.setTextColor(iconsColor);
        referArrowTextView.setTextColor(bordersColor);
        referTextView.setTextColor(mainTextsColor);
        facebookTextView.setTextColor(iconsColor);
        twitterTextView.setTextColor(iconsColor);
        linkedinTextView.setTextColor(iconsColor);
        youtubeTextView.setTextColor(iconsColor);
        phoneArrowTextView.setTextColor(bordersColor);
        emailArrowTextView.setTextColor(bordersColor);
        // The background tint and the FontAwesome typeface let icon glyphs in the button label
        // render in the theme colours.
        shareButton.getBackground().setColorFilter(buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.setTextColor(buttonsTextColor);
        shareButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        feedbackArrowTextView.setTextColor(bordersColor);
        feedbackTextView.setTextColor(mainTextsColor);
        feedbackIconTextView.setTextColor(iconsColor);
        // All seven separators are recoloured, including ones hidden earlier.
        getLifecycleActivity().findViewById(R.id.separator1).setBackgroundColor(bordersColor);
        getLifecycleActivity().findViewById(R.id.separator2).setBackgroundColor(bordersColor);
        getLifecycleActivity().findViewById(R.id.separator3).setBackgroundColor(bordersColor);
        getLifecycleActivity().findViewById(R.id.separator4).setBackgroundColor(bordersColor);
        getLifecycleActivity().findViewById(R.id.separator5).setBackgroundColor(bordersColor);
        getLifecycleActivity().findViewById(R.id.separator6).setBackgroundColor(bordersColor);
        getLifecycleActivity().findViewById(R.id.separator7).setBackgroundColor(bordersColor);
    }

    /**
     * To start indexing, this must be called before onStart; StaffMemberFragment passes it on to
     * StaffFragment in the same way.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts App Indexing for this staff member's deep link.
        if (apiClient != null) {
            final String staffMemberTitle = staff.getTitle();
            final String memberTitle = staffMember.getTitle();
            final String encodedStaffMemberTitle = Uri.encode(staffMemberTitle);
            final String encodedTagTitle = Uri.encode(memberTitle);
            Uri deepLink = Uri.parse("android-app://" + getLifecycleActivity().getPackageName() + "/"
                    + getString(R.string.indexing_scheme) + "/" +
                    getString(R.string.indexing_host_name) + "/" +
                    encodedStaffMemberTitle + "/" +
                    encodedTagTitle
            );
            // Decoding the encoded member title gives back the original title, which serves as the
            // action's name.
            viewAction = Action.newAction(Action.TYPE_VIEW, Uri.decode(encodedTagTitle), null, deepLink);
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends App Indexing for this staff member.
        if (apiClient != null) {
            // Ends the same viewAction that onStart began, pairing each start with one end over
            // the visible lifetime.
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }
    }
}
