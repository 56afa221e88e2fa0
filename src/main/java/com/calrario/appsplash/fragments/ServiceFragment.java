/*
 * Shows the detail screen for one service. newInstance serializes the service and its parent
 * Services feature into the fragment arguments, and onCreate reads them back. Once the activity
 * exists, onActivityCreated fills in the title, description, price, image gallery, info link row,
 * feedback row, share button and tag chips, then recolors them all from the shared Colors values.
 * Views are looked up through the host activity, not through the fragment's own root view. The
 * link row, the feedback row and each tag chip replace content_frame with another fragment and add
 * that change to the back stack. If setApiClient was called before onStart, onStart and onStop
 * begin and end an app-indexing view action for a deep link built from both titles.
 */
package com.calrario.appsplash.fragments;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.GallerySlidesFragmentAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Service;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Services;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.CirclePageIndicator;

public class ServiceFragment extends GarraroContactFragment {

    /**
     * Argument keys that newInstance writes and onCreate reads back, so both model objects must be
     * Serializable.
     */
    private static final String ARG_SERVICE = "service";
    private static final String ARG_SERVICES = "services";

    /**
     * Optional; it is set through setApiClient and is also handed on to the tag-filtered list
     * fragments opened from this screen.
     */
    private GoogleApiClient apiClient;
    /**
     * Created in onStart so that onStop can end the same action with the same client.
     */
    private Action viewAction;

    private Service service;
    private Services services;

    private TextView titleTextView;
    private TextView descriptionTextView;
    private Button shareButton;
    private TextView priceTextView;
    private TextView oldPriceTextView;
    /**
     * Stays null until the Picasso load in loadShareBitmap succeeds, so a share tapped before then
     * passes null.
     */
    private Bitmap shareBitmap;
    /**
     * Kept in a field so that the load callback stays referenced while Picasso loads the image,
     * since Picasso holds targets weakly.
     */
    private Target imageTarget;

    // url button
    private TextView urlTextView;
    private TextView urlIconTextView;
    private TextView urlArrowTextView;

    // feedback button
    private TextView feedbackTextView;
    private TextView feedbackIconTextView;
    private TextView feedbackArrowTextView;

    /**
     * The only setup path that fills the arguments onCreate expects; a fragment built any other
     * way leaves service and services null.
     */
    public static ServiceFragment newInstance(Services services, Service service) {
        ServiceFragment fragment = new ServiceFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SERVICE, service);
        args.putSerializable(ARG_SERVICES, services);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and every later lifecycle method dereferences
        // them.
        if (getArguments() != null) {
            service = (Service) getArguments().getSerializable(ARG_SERVICE);
            services = (Services) getArguments().getSerializable(ARG_SERVICES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The analytics screen name joins both titles; for example, feature "Cleaning" and service
        // "Windows" give "Cleaning: Windows". The activity title changes only when the feature
        // title is non-empty.
        screenName = services.getTitle() + ": " + service.getTitle();
        if (!TextUtils.isEmpty(services.getTitle()))
            getLifecycleActivity().setTitle(services.getTitle());

        View rootView = inflater.inflate(R.layout.fragment_service, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: the price views are looked up before computePrice uses them, and
        // applyTheme runs last because it dereferences the view fields that the setup methods
        // assign.
        super.onActivityCreated(savedInstanceState);

        titleTextView = (TextView) getLifecycleActivity().findViewById(R.id.titleTextView);
        titleTextView.setText(service.getTitle());

        descriptionTextView = (TextView) getLifecycleActivity().findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(service.getDescription());

        priceTextView = (TextView) getLifecycleActivity().findViewById(R.id.priceTextView);
        oldPriceTextView = (TextView) getLifecycleActivity().findViewById(R.id.oldPriceTextView);
        computePrice();

        loadShareBitmap();

        setUpGallery();

        setUpUrlButton();

        setUpFeedbackButton();

        createShareContent();

        //Add Tags
        loadTags();
        //end Add Tags

        applyTheme();

    }

    private void setUpFeedbackButton() {
        feedbackIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.feedbackIconTextView);
        feedbackArrowTextView = (TextView) getLifecycleActivity().findViewById(R.id.feedbackArrowTextView);
        feedbackTextView = (TextView) getLifecycleActivity().findViewById(R.id.feedbackTextView);
        LinearLayout urlLayout = (LinearLayout) getLifecycleActivity().findViewById(R.id.feedbackLayout);

        // Look up the feedback feature among the application's features
        Feedback feedbackFeature = null;
        // The first Feedback feature in the application's feature list is used; if there is none,
        // the variable stays null.
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Feedback) {
                feedbackFeature = (Feedback) feature;
                break;
            }
        }

        // Copied into a final local so that the anonymous click listener can capture it.
        final Feedback finalFeedback = feedbackFeature;

        if (finalFeedback != null) {
            urlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The feedback form receives the feature plus the ids of the parent services
                    // item and of this service.
                    FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(finalFeedback,
                            services.getAppItemID(), service.getId());
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                    R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, feedbackFragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        } else {
            // no feedback feature: hide the feedback button
            urlLayout.setVisibility(View.GONE);
            // The separator is hidden together with the row, so no stray divider remains.
            getLifecycleActivity().findViewById(R.id.separator1).setVisibility(View.GONE);
        }

    }

    /**
     * Registers the share handler. The handler reads priceTextView when the button is tapped, so
     * the shared price is whatever computePrice displayed.
     */
    private void createShareContent() {
        loadShareBitmap();

        shareButton = (Button) getLifecycleActivity().findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().addAnalyticsActions(services,
                        service, "Service_Shared");

                // The subject is the title and the displayed price on two lines. The body appends
                // a blank line and the URL completed by Utils.addProtocol. messageSubject then
                // adds another blank line and the share text. The HTML variant uses the raw URL
                // without addProtocol.
                String shareSubject = service.getTitle() + "\n" + priceTextView.getText();
                String shareExtraInfo = "\n\n" + Utils.addProtocol(service.getURL());
                String messageSubject = shareSubject + shareExtraInfo +"\n\n" + service.getShareText();
                String messageBody = shareSubject + shareExtraInfo;
                String messageHTMLBody = service.getTitle() + "\n" + priceTextView.getText() + "\n" + service.getURL();

                Utils.startShareIntent(getLifecycleActivity(), service, shareBitmap,
                        messageSubject, messageHTMLBody, messageBody);
            }
        });
    }

    private void setUpUrlButton() {
        urlIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.urlIconTextView);
        urlArrowTextView = (TextView) getLifecycleActivity().findViewById(R.id.urlArrowTextView);
        urlTextView = (TextView) getLifecycleActivity().findViewById(R.id.urlTextView);
        LinearLayout urlLayout = (LinearLayout) getLifecycleActivity().findViewById(R.id.urlLayout);

        // An empty info URL hides both the row and its separator, and no click handler is
        // attached.
        if (TextUtils.isEmpty(service.getInfoURL())) {
            urlLayout.setVisibility(View.GONE);
            getLifecycleActivity().findViewById(R.id.separator).setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(service.getInfoText())) {
                // With no info text, the row shows only the URL's authority (its host part). A
                // string that Uri cannot split into an authority is shown unchanged.
                Uri url = Uri.parse(service.getInfoURL());
                String readableText = url.getAuthority() == null ? service.getInfoURL() :
                        url.getAuthority();
                urlTextView.setText(readableText);
            } else {
                urlTextView.setText(service.getInfoText());
            }
            urlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebUriFragment urlFragment = new WebUriFragment();
                    // The URL is completed with a protocol before it is handed to the web view
                    // fragment.
                    urlFragment.setUri(Utils.addProtocol(service.getInfoURL()));
                    urlFragment.setTitle(service.getTitle());
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                    R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, urlFragment)
                            .addToBackStack(null)
                            .commit();

                    AnalyticsManager.getInstance().addAnalyticsActions(services,
                            service, "About_WebsiteLoaded");
                }
            });
        }
    }

    /**
     * The display is chosen by priority. A non-empty price text is shown as is. Otherwise, a sale
     * price above zero shows the formatted sale price plus the regular price struck through.
     * Otherwise, only the regular price is shown and oldPriceTextView keeps its layout text.
     */
    private void computePrice() {
        if (!TextUtils.isEmpty(service.getPriceText())) {
            priceTextView.setText(service.getPriceText());
        } else if (!TextUtils.isEmpty(service.getPriceText())) {
            priceTextView.setText(service.getPriceText());
        } else if (service.getSalePrice().floatValue() > 0) {
            priceTextView.setText(service.formatSalePrice());
            oldPriceTextView.setText(service.formatPrice());
            // OR keeps the existing paint flags and adds strike-through to the formatted regular
            // price.
            oldPriceTextView.setPaintFlags(
                    oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            priceTextView.setText(service.formatPrice());
        }
    }

    /**
     * Adds one chip per tag. A tap opens the services list filtered by that tag and passes on the
     * api client. This transition uses the activity's support fragment manager and
     * commitAllowingStateLoss, so a commit after the state is saved does not throw, and it has no
     * custom animations.
     */
    private void loadTags() {
        FlowLayout tags = (FlowLayout) getLifecycleActivity().findViewById(R.id.allTagsLayout);
        if (service.getTags().isEmpty()) {
            tags.setVisibility(View.GONE);
        } else {
            for (final Tag eachTag : service.getTags()) {
                TextView textView = getTextViewForFlowLayout(eachTag.getName(), R.dimen.spacing_tiny);
                tags.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServicesFragment taggedFragment = ServicesFragment.newInstance(R.layout.generic_description_list, services, eachTag);
                        taggedFragment.setApiClient(apiClient);

                        getLifecycleActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, taggedFragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                });
            }
        }
    }

    /**
     * The padding argument is a dimension resource id, converted to whole pixels by truncation.
     * The font and color spans cover only index 0 to 1, which relies on the fa_tag string being a
     * single character. The text size is set in PX because getDimension already returns pixels.
     */
    private TextView getTextViewForFlowLayout(CharSequence message, int padding) {
        Typeface iconTypeface = Utils.getTypeface(getLifecycleActivity(), Utils.IconFont.FONTAWESOME);

        String iconText = getString(R.string.fa_tag);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(iconText + " " + message);
        spanBuilder.setSpan(new CustomTypefaceSpan(iconTypeface), 0, 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        spanBuilder.setSpan(new ForegroundColorSpan(Colors.buttonsLinksColor), 0, 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView textView = new TextView(getContext());
        int paddingInt = (int) getResources().getDimension(padding);
        textView.setPadding(paddingInt, paddingInt, paddingInt, paddingInt);
        textView.setBackgroundResource(R.drawable.border_button);
        // SRC_ATOP tints only the opaque pixels of the border drawable with the borders color.
        textView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        textView.setTextColor(Colors.mainTextsColor);
        textView.setText(spanBuilder);

        return textView;
    }

    /**
     * The gallery is hidden when the main image is empty. Otherwise its height is set to the
     * screen width in pixels, which makes it square; for example, a 1080-pixel-wide screen gives a
     * 1080-pixel-tall pager. The pages come from getImages, and the layout params type requires
     * the gallery's parent to be a RelativeLayout.
     */
    private void setUpGallery() {
        LinearLayout galleryPagerLayout = (LinearLayout) getLifecycleActivity().findViewById(R.id.galleryPagerLayout);
        ViewPager mViewPager = (ViewPager) getLifecycleActivity().findViewById(R.id.gallery_pager);
        if (TextUtils.isEmpty(service.getImage())) {
            galleryPagerLayout.setVisibility(View.GONE);
        } else {
            // Set the height into the layout params
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels);
            galleryPagerLayout.setLayoutParams(params);

            // Load the data into the pager and indicator
            GallerySlidesFragmentAdapter galleryAdapter = new GallerySlidesFragmentAdapter(
                    getChildFragmentManager());
            galleryAdapter.setImages(service.getImages());
            mViewPager.setAdapter(galleryAdapter);
            CirclePageIndicator circlePageIndicator = (CirclePageIndicator) getLifecycleActivity().findViewById(R.id.gallery_indicator);
            circlePageIndicator.setViewPager(mViewPager);
            circlePageIndicator.setSnap(true);
            // With zero or one image the indicator has nothing to switch between, so it is hidden.
            if (service.getImages().size() < 2) {
                // Skip the indicator as it's not needed
                circlePageIndicator.setVisibility(View.GONE);
            }
            mViewPager.setCurrentItem(0);
        }
    }


    /**
     * Starts an asynchronous load of the main image. Only a successful load stores the bitmap; a
     * failure or a preparing callback leaves shareBitmap as it was.
     */
    private void loadShareBitmap() {
        if (!TextUtils.isEmpty(service.getImage())) {
            String url = Utils.getImageUrl(service.getImage());
            imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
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

    /**
     * Must run after every setup method, because it dereferences each view field they assign. The
     * separators are recolored even when an earlier step has hidden them.
     */
    private void applyTheme() {
        Typeface iconFontTypeface = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);

        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        titleTextView.setTextColor(Colors.titlesColor);

        descriptionTextView.setTextColor(Colors.mainTextsColor);

        priceTextView.setTextColor(Colors.mainTextsColor);
        oldPriceTextView.setTextColor(Colors.mainTextsColor);

        shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.setTextColor(Colors.buttonsTextColor);

        shareButton.setTypeface(iconFontTypeface);

        // url button
        urlArrowTextView.setTypeface(iconFontTypeface);
        urlArrowTextView.setTextColor(Colors.bordersColor);

        urlTextView.setTextColor(Colors.mainTextsColor);

        urlIconTextView.setTypeface(iconFontTypeface);
        urlIconTextView.setTextColor(Colors.iconsColor);

        // feedback button
        feedbackArrowTextView.setTypeface(iconFontTypeface);
        feedbackArrowTextView.setTextColor(Colors.bordersColor);

        feedbackTextView.setTextColor(Colors.mainTextsColor);

        feedbackIconTextView.setTypeface(iconFontTypeface);
        feedbackIconTextView.setTextColor(Colors.iconsColor);

        getLifecycleActivity().findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator1).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator2).setBackgroundColor(Colors.bordersColor);
    }

    /**
     * Must be called before onStart for app indexing to take place.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The deep link joins the package name, indexing scheme, host name, feature title and item
        // title. Each title is percent-encoded; for example, "Cut & Dry" becomes
        // "Cut%20%26%20Dry". Decoding gives back the original title for the action name.
        if (apiClient != null) {
            String sanitizedFeatureTitle = Uri.encode(services.getTitle());
            String sanitizedItemTitle = Uri.encode(service.getTitle());
            Uri deepLinkUri = Uri.parse("android-app://" + getLifecycleActivity().getPackageName() +
                    "/" + getString(R.string.indexing_scheme) +
                    "/" + getString(R.string.indexing_host_name) +  "/" + sanitizedFeatureTitle +
                    "/" + sanitizedItemTitle);
            viewAction = Action.newAction(Action.TYPE_VIEW, Uri.decode(sanitizedItemTitle), null, deepLinkUri);
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (apiClient != null) {
            // Ends the view action that onStart started with this client.
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }
    }

}
