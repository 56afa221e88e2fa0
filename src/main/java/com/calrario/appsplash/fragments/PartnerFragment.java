/*
 * Shows the detail screen for one Partner entry inside a Partners feature: title, function,
 * description, phone, email, fax, website, social links, image, tags, a feedback row, a share
 * button and a nested comments fragment. Both objects arrive as serializable arguments from
 * newInstance and are read in onCreate. onCreateView inflates the layout and binds views.
 * onActivityCreated then looks views up through the host activity, fills them, hides each row and
 * its separator when the matching value is empty, wires click intents, and finishes with
 * applyTheme, which relies on the fields assigned before it. onStart and onStop begin and end an
 * app-indexing view action only when setApiClient supplied a client.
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
import com.calrario.appsplash.model.descriptions.Partner;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Partners;
import com.calrario.appsplash.model.features.ReferFriend;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PartnerFragment extends GarraroContactFragment {
    /**
     * Argument keys: newInstance writes them and onCreate reads them back, so the two must stay
     * identical.
     */
    private final static String ARG_PARTNER = "partner";
    private final static String ARG_PARTNERS = "partners";
    /**
     * These fields are bound by ButterKnife in onCreateView. Several are reassigned in
     * onActivityCreated by activity-level lookups, which return the first view with that ID
     * anywhere in the activity's hierarchy.
     */
    @BindView(R.id.facebookTextView)
    TextView facebookTextView;
    @BindView(R.id.twitterTextView)
    TextView twitterTextView;
    @BindView(R.id.instagramTextView)
    TextView instagramTextView;
    @BindView(R.id.linkedinTextView)
    TextView linkedinTextView;
    @BindView(R.id.youtubeTextView)
    TextView youtubeTextView;
    @BindView(R.id.pinterestTextView)
    TextView pinterestTextView;
    @BindView(R.id.gplusTextView)
    TextView gplusTextView;
    @BindView(R.id.referLayout)
    LinearLayout referLayout;
    @BindView(R.id.phoneIconTextView)
    TextView phoneIconTextView;
    @BindView(R.id.phoneArrowTextView)
    TextView phoneArrowTextView;
    @BindView(R.id.phoneTextView)
    TextView phoneTextView;
    @BindView(R.id.emailIconTextView)
    TextView emailIconTextView;
    @BindView(R.id.emailArrowTextView)
    TextView emailArrowTextView;
    @BindView(R.id.emailTextView)
    TextView emailTextView;
    @BindView(R.id.feedbackIconTextView)
    TextView feedbackIconTextView;
    @BindView(R.id.feedbackArrowTextView)
    TextView feedbackArrowTextView;
    @BindView(R.id.feedbackTextView)
    TextView feedbackTextView;
    @BindView(R.id.websiteLayout)
    LinearLayout websiteLayout;
    @BindView(R.id.websiteIconTextView)
    TextView websiteIconTextView;
    @BindView(R.id.websiteArrowTextView)
    TextView websiteArrowTextView;
    @BindView(R.id.websiteTextView)
    TextView websiteTextView;
    @BindView(R.id.referIconTextView)
    TextView referIconTextView;
    @BindView(R.id.referArrowTextView)
    TextView referArrowTextView;
    @BindView(R.id.referTextView)
    TextView referTextView;
    @BindView(R.id.faxLayout)
    LinearLayout faxLayout;
    @BindView(R.id.faxTextView)
    TextView faxTextView;
    @BindView(R.id.faxIconTextView)
    TextView faxIconTextView;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.functionTextView)
    TextView functionTextView;
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.phoneLayout)
    LinearLayout phoneLayout;
    @BindView(R.id.emailLayout)
    LinearLayout emailLayout;
    @BindView(R.id.shareButton)
    Button shareButton;

    /**
     * The parent feature supplies the action-bar title, the screen name, the comments and feedback
     * IDs, and the tag-list target.
     */
    private Partners partners;
    private Partner partner;
    /**
     * Filled by setUpFeedbackButton from the application's feature list; each stays null when no
     * feature of its type exists.
     */
    private ReferFriend referFriend;
    private Feedback feedback;
    /**
     * Stays null until Picasso delivers the image. The share listener reads it at tap time, so a
     * tap before loading finishes, or after a failed load, shares without an image.
     */
    private Bitmap shareBitmap;
    /**
     * Kept in a field because Picasso holds Target objects only weakly; a local target could be
     * garbage collected before the bitmap arrives.
     */
    private Target imageTarget;
    /**
     * Null unless setApiClient was called. It gates indexing in onStart/onStop and is handed on to
     * StaffFragment when a tag is tapped.
     */
    private GoogleApiClient apiClient;
    /**
     * Built in onStart and reused in onStop so the same action that was started is the one ended.
     */
    private Action viewAction;

    /**
     * The framework recreates fragments through this no-argument constructor; all input must
     * therefore travel in the arguments bundle.
     */
    public PartnerFragment() {

    }

    /**
     * Packs both objects into the arguments so they survive fragment recreation; both are stored
     * with putSerializable.
     */
    public static PartnerFragment newInstance(Partners partners, Partner partner) {
        PartnerFragment fragment = new PartnerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARTNERS, partners);
        args.putSerializable(ARG_PARTNER, partner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always sets arguments. onCreateView and the later methods dereference
        // partner and partners, so both must be set by this point.
        if (getArguments() != null) {
            partner = (Partner) getArguments().getSerializable(ARG_PARTNER);
            partners = (Partners) getArguments().getSerializable(ARG_PARTNERS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // An empty feature title leaves whatever title the activity already shows.
        if (!TextUtils.isEmpty(partners.getTitle())) {
            getLifecycleActivity().setTitle(partners.getTitle());
        }

        // An inherited field. For example, feature title "Partners" and entry title "Shop" give
        // "Partners: Shop".
        screenName = partners.getTitle() + ": " + partner.getTitle();

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_staff_member, container, false);

        // Binding must happen here because onActivityCreated uses bound layouts such as
        // phoneLayout, websiteLayout and referLayout without looking them up.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // By now the fragment view is attached, so the activity lookup can reach it; this replaces
        // the ButterKnife reference with the activity's first matching view.
        titleTextView = (TextView) getLifecycleActivity().findViewById(R.id.titleTextView);
        titleTextView.setText(partner.getTitle());

        functionTextView = (TextView) getLifecycleActivity().findViewById(R.id.functionTextView);
        if (TextUtils.isEmpty(partner.getFunction())) {
            functionTextView.setVisibility(View.GONE);
        } else {
            functionTextView.setText(partner.getFunction());
        }

        descriptionTextView = (TextView) getLifecycleActivity().findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(partner.getDescription());

        phoneIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.phoneIconTextView);
        phoneArrowTextView = (TextView) getLifecycleActivity().findViewById(R.id.phoneArrowTextView);
        phoneTextView = (TextView) getLifecycleActivity().findViewById(R.id.phoneTextView);
        // An empty phone hides the row together with separator1. The click listener is still
        // attached further down, but a gone row cannot be tapped.
        if (TextUtils.isEmpty(partner.getPhone())) {
            getLifecycleActivity().findViewById(R.id.separator1).setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneTextView.setText(partner.getPhone());
        }

        emailIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.emailIconTextView);
        emailArrowTextView = (TextView) getLifecycleActivity().findViewById(R.id.emailArrowTextView);
        emailTextView = (TextView) getLifecycleActivity().findViewById(R.id.emailTextView);
        // Email pairs with separator3, fax below with separator2, and website with separator6.
        if (TextUtils.isEmpty(partner.getEmail())) {
            emailLayout.setVisibility(View.GONE);
            getLifecycleActivity().findViewById(R.id.separator3).setVisibility(View.GONE);
        } else {
            emailTextView.setText(partner.getEmail());
        }

        faxIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.faxIconTextView);
        faxTextView = (TextView) getLifecycleActivity().findViewById(R.id.faxTextView);
        if (TextUtils.isEmpty(partner.getFax())) {
            faxLayout.setVisibility(View.GONE);
            getLifecycleActivity().findViewById(R.id.separator2).setVisibility(View.GONE);
        } else {
            faxTextView.setText(partner.getFax());
        }

        if (TextUtils.isEmpty(partner.getWebsite())) {
            websiteLayout.setVisibility(View.GONE);
            getLifecycleActivity().findViewById(R.id.separator6).setVisibility(View.GONE);
        } else {
            websiteTextView.setText(partner.getWebsite());
            websiteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored value may lack a scheme, so Utils.addProtocol is applied before
                    // parsing; the value is read at tap time.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.addProtocol(partner.getWebsite())));
                    startActivity(browserIntent);
                }
            });
        }

        //Hide refer a friend
        referLayout.setVisibility(View.GONE);
        // Hidden together with the row so no stray divider remains.
        getLifecycleActivity().findViewById(R.id.separator7).setVisibility(View.GONE);

        // Picasso loads asynchronously, so shareBitmap is usually still null when
        // createShareContent runs. That is harmless because the share listener reads the field
        // only when tapped.
        loadImage();

        loadSocialIcons();

        createShareContent();

        setUpFeedbackButton();

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call, so no call permission is involved.
                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:" + partner.getPhone()));
                startActivity(dial);
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.fromParts builds the mailto URI from the raw address and encodes it. The
                // chooser lets the user pick a mail app each time.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", partner.getEmail(), null));
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });

        loadTags();

        setUpRatingContainer();

        // Runs last because it recolors fields that were reassigned by the lookups above and in
        // setUpFeedbackButton and createShareContent.
        applyTheme();
    }

    private void setUpRatingContainer() {
        // Added into the child manager under the comments container, unless one is already
        // there.
        if (getChildFragmentManager().findFragmentById(R.id.commentsLayout) == null) {
            // The comments child receives the parent feature and this entry's ID.
            CommentsFragment commentFragment = CommentsFragment.newInstance(partners, partner.getId());
            // Uses the child fragment manager, so the comments fragment lives and is restored with
            // this fragment.
            getChildFragmentManager().beginTransaction().add(R.id.commentsLayout, commentFragment).addToBackStack(null).commit();
        }
    }


    /**
     * Turns each tag into a styled TextView inside the FlowLayout, or hides the layout when the
     * list is empty; getTags must therefore not return null.
     */
    private void loadTags() {
        FlowLayout tagsLayout = (FlowLayout) getLifecycleActivity().findViewById(R.id.memberTagsLayout);
        if (partner.getTags().isEmpty()) {
            tagsLayout.setVisibility(View.GONE);
        } else {
            for (final Tag tag : partner.getTags()) {
                TextView tagTextView = getTextViewForFlowLayout(tag.getName(), R.dimen.spacing_tiny);
                tagsLayout.addView(tagTextView);
                tagTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tag swaps the whole content frame for a StaffFragment filtered
                        // by that tag, passing on apiClient so indexing keeps working there.
                        StaffFragment contentFragment = StaffFragment.newInstance(R.layout.generic_description_list, partners, tag);
                        contentFragment.setApiClient(apiClient);
                        // commitAllowingStateLoss lets the swap run even after the activity saved
                        // its state, at the cost of losing this transaction if the activity is
                        // restored.
                        getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contentFragment).addToBackStack(null).commitAllowingStateLoss();
                    }
                });
            }
        }
    }

    /**
     * The padding argument is a dimen resource ID, not pixels. It is converted with getDimension
     * and truncated to an int before being applied to all four sides.
     */
    private TextView getTextViewForFlowLayout(CharSequence text, int padding) {
        Typeface tf = Utils.getTypeface(getLifecycleActivity(), Utils.IconFont.FONTAWESOME);

        // fa_tag is expected to be a single icon glyph. The spans below cover only index 0 to 1.
        // For example, text "Design" yields glyph, space, "Design", and only the glyph gets the
        // icon font and link color.
        SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.fa_tag) + " " + text);
        sb.setSpan(new CustomTypefaceSpan(tf), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new
                ForegroundColorSpan(Colors.buttonsLinksColor), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView tagTextView = new TextView(getContext());
        int dimension = (int) getResources().getDimension(padding);
        tagTextView.setPadding(dimension, dimension, dimension, dimension);

        int background = R.drawable.border_button;
        tagTextView.setBackgroundResource(background);
        // SRC_ATOP tints the border drawable's opaque pixels with the theme's border color and
        // leaves transparent areas untouched.
        tagTextView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        // COMPLEX_UNIT_PX is needed because getDimension already returns pixels; the default unit,
        // SP, would scale the size a second time.
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        tagTextView.setTextColor(Colors.mainTextsColor);
        tagTextView.setText(sb);
        return tagTextView;
    }

    /**
     * Handles each of the seven social links the same way: an empty value hides its icon;
     * otherwise a tap opens the link in a browser after addProtocol. Each value is read when
     * tapped, not when the listener is attached.
     */
    private void loadSocialIcons() {
        if (TextUtils.isEmpty(partner.getFacebook())) {
            facebookTextView.setVisibility(View.GONE);
        } else {
            facebookTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String facebook = Utils.addProtocol(partner.getFacebook());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebook));
                    startActivity(browserIntent);
                }
            });
        }

        if (TextUtils.isEmpty(partner.getTwitter())) {
            twitterTextView.setVisibility(View.GONE);
        } else {
            twitterTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String twitter = Utils.addProtocol(partner.getTwitter());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitter));
                    startActivity(browserIntent);
                }
            });
        }

        if (TextUtils.isEmpty(partner.getLinkedin())) {
            linkedinTextView.setVisibility(View.GONE);
        } else {
            linkedinTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String linkedin = Utils.addProtocol(partner.getLinkedin());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkedin));
                    startActivity(browserIntent);
                }
            });
        }

        if (TextUtils.isEmpty(partner.getYoutube())) {
            youtubeTextView.setVisibility(View.GONE);
        } else {
            youtubeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String youtube = Utils.addProtocol(partner.getYoutube());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtube));
                    startActivity(browserIntent);
                }
            });
        }

        if (TextUtils.isEmpty(partner.getInstagram())) {
            instagramTextView.setVisibility(View.GONE);
        } else {
            instagramTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String instagram = Utils.addProtocol(partner.getInstagram());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagram));
                    startActivity(browserIntent);
                }
            });
        }

        if (TextUtils.isEmpty(partner.getGPlus())) {
            gplusTextView.setVisibility(View.GONE);
        } else {
            gplusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String googlePlus = Utils.addProtocol(partner.getGPlus());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlus));
                    startActivity(browserIntent);
                }
            });
        }

        if (TextUtils.isEmpty(partner.getPinterest())) {
            pinterestTextView.setVisibility(View.GONE);
        } else {
            pinterestTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pinterest = Utils.addProtocol(partner.getPinterest());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pinterest));
                    startActivity(browserIntent);
                }
            });
        }
    }

    /**
     * With no image value the ImageView keeps its layout default. Otherwise the URL comes from
     * Utils.getImageUrl and the bitmap is shown and also kept for sharing.
     */
    private void loadImage() {
        final ImageView imageView = (ImageView) getLifecycleActivity().findViewById(R.id.imageView);
        if (!TextUtils.isEmpty(partner.getImage())) {
            String img = partner.getImage();
            String url = Utils.getImageUrl(img);
            imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imageView.setImageBitmap(bitmap);
                    shareBitmap = bitmap;
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            Picasso.get().load(url).into(imageTarget);
        }
    }

    private void setUpFeedbackButton() {
        feedbackIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.feedbackIconTextView);
        feedbackArrowTextView = (TextView) getLifecycleActivity().findViewById(R.id.feedbackArrowTextView);
        feedbackTextView = (TextView) getLifecycleActivity().findViewById(R.id.feedbackTextView);
        LinearLayout feedbackLayout = (LinearLayout) getLifecycleActivity().findViewById(R.id.feedbackLayout);

        // Reset before scanning so a rerun of onActivityCreated does not keep features from an
        // earlier pass. If several features share a type, the last one in the list wins.
        referFriend = null;
        feedback = null;
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Feedback) {
                feedback = (Feedback) feature;
            } else if (feature instanceof ReferFriend) {
                referFriend = (ReferFriend) feature;
            }
        }

        if (feedback != null) {
            // A final local copy is captured so the listener keeps this Feedback even if the field
            // is reassigned later.
            final Feedback finalFeedback = feedback;
            feedbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(finalFeedback, partners.getAppItemID(), partner.getId());
                    // The slide animations cover both entering and popping back, and
                    // addToBackStack lets back return to this detail screen.
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(
                                    R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                                    R.anim.exit_to_right)
                            .replace(R.id.content_frame, feedbackFragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        } else {
            // Without a Feedback feature the row and separator5 are hidden, so nothing can be
            // tapped.
            feedbackLayout.setVisibility(View.GONE);
            getLifecycleActivity().findViewById(R.id.separator5).setVisibility(View.GONE);
        }
    }

    /**
     * Assembles the share payload at tap time from the entry's current values and hands it, with
     * the cached bitmap, to Utils.startShareIntent.
     */
    private void createShareContent() {
        shareButton = (Button) getLifecycleActivity().findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Analytics
                AnalyticsManager.getInstance().addAnalyticsActions(partners, partner, "Partner_Shared");

                String text = partner.getTitle() + "\n" + partner.getFunction();

                if (!TextUtils.isEmpty(partner.getPhone())) {
                    // Phone and fax are passed through PhoneNumberUtils.formatNumber for display;
                    // email and links are used as stored.
                    text += "\n" + "Tel: " + PhoneNumberUtils.formatNumber(partner.getPhone());
                }

                if (!TextUtils.isEmpty(partner.getFax())) {
                    text += "\n" + "Fax: " + PhoneNumberUtils.formatNumber(partner.getFax());
                }

                if (!TextUtils.isEmpty(partner.getEmail())) {
                    text += "\n" + "Email: " + partner.getEmail();
                }

                text += "\n";

                if (!TextUtils.isEmpty(partner.getYoutube())) {
                    text += "\n" + partner.getYoutube();
                }

                if (!TextUtils.isEmpty(partner.getFacebook())) {
                    text += "\n" + partner.getFacebook();
                }

                if (!TextUtils.isEmpty(partner.getLinkedin())) {
                    text += "\n" + partner.getLinkedin();
                }

                if (!TextUtils.isEmpty(partner.getTwitter())) {
                    text += "\n" + partner.getTwitter();
                }

                text += "\n\n" + Utils.addProtocol(partner.getURL());

                text += "\n\n" + partner.getShareText();
                // The subject is the full text with every occurrence of the share text removed and
                // then trimmed. In the example above it ends with the URL.
                String subject = text.replace(partner.getShareText(), "").trim();
                // The email body is shorter: title, phone, email and URL, each on its own line.
                // Unlike the text above, these fields are not checked for emptiness.
                String emailText = partner.getTitle() + "\n" + partner.getPhone() + "\n" + partner.getEmail() + "\n"
                        + partner.getURL();
                Utils.startShareIntent(getLifecycleActivity(), partner, shareBitmap, text, emailText, subject);
            }
        });
    }

    /**
     * Applies the static Colors palette. getView is non-null here because onActivityCreated runs
     * after onCreateView returned the root view.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        functionTextView.setTextColor(Colors.subtitlesColor);

        phoneTextView.setTextColor(Colors.mainTextsColor);
        emailTextView.setTextColor(Colors.mainTextsColor);
        faxTextView.setTextColor(Colors.mainTextsColor);

        phoneIconTextView.setTextColor(Colors.iconsColor);
        emailIconTextView.setTextColor(Colors.iconsColor);
        faxIconTextView.setTextColor(Colors.iconsColor);
        websiteIconTextView.setTextColor(Colors.iconsColor);

        websiteArrowTextView.setTextColor(Colors.bordersColor);

        websiteTextView.setTextColor(Colors.mainTextsColor);

        referIconTextView.setTextColor(Colors.iconsColor);
        referArrowTextView.setTextColor(Colors.bordersColor);

        referTextView.setTextColor(Colors.mainTextsColor);

        facebookTextView.setTextColor(Colors.iconsColor);
        twitterTextView.setTextColor(Colors.iconsColor);
        linkedinTextView.setTextColor(Colors.iconsColor);
        youtubeTextView.setTextColor(Colors.iconsColor);

        phoneArrowTextView.setTextColor(Colors.bordersColor);
        emailArrowTextView.setTextColor(Colors.bordersColor);

        shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.setTextColor(Colors.buttonsTextColor);
        // The icon font lets the button label show glyphs from the font's icon set.
        shareButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

        feedbackArrowTextView.setTextColor(Colors.bordersColor);
        feedbackTextView.setTextColor(Colors.mainTextsColor);
        feedbackIconTextView.setTextColor(Colors.iconsColor);

        // All seven separators are recolored, including ones already hidden; hidden views keep the
        // color if they are shown again.
        getLifecycleActivity().findViewById(R.id.separator1).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator2).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator3).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator4).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator5).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator6).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator7).setBackgroundColor(Colors.bordersColor);
    }

    /**
     * Must be called before onStart for indexing to start, and before a tag tap for StaffFragment
     * to receive it.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (apiClient != null) {

            // Uri.encode keeps spaces and slashes in titles from breaking the path. For example,
            // "Our Partners" becomes "Our%20Partners", and Uri.decode below restores the readable
            // title for the action.
            String partnersTitle = Uri.encode(partners.getTitle());
            String partnerTitle = Uri.encode(partner.getTitle());

            Uri uri = Uri.parse("android-app://" + getLifecycleActivity().getPackageName()
                    + "/" + getString(R.string.indexing_scheme) + "/" + getString(R.string.indexing_host_name)
                    + "/" + partnersTitle + "/" + partnerTitle);
            viewAction = Action.newAction(Action.TYPE_VIEW, Uri.decode(partnerTitle), null, uri);
            // Starts the view action while the fragment is visible. onStop ends it under the same
            // null check.
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (apiClient != null) {
            // Ends the viewAction stored by onStart, so the started and ended actions match.
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }
    }

}
