/*
 * Shows one place's image, title, description and phone number, with rows that open the dialer or
 * a map route and a button that shares the place. newInstance stores the parent feature and the
 * place as serialized arguments, onCreate reads them back, and onCreateView only builds screenName
 * and inflates the layout. onActivityCreated looks up the views, fills them, wires the click
 * handlers, creates the share button and finally colors everything in applyTheme. The image is
 * loaded once with Picasso into a Target that both displays the bitmap and keeps it for the share
 * intent.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PlaceDetailsFragment extends GarraroContactFragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them, so the
     * two must stay identical.
     */
    private static final String ARG_PLACE = "place";
    private static final String ARG_FEATURE = "feature";
    private Place place;
    private Places feature;
    private ImageView placeImageView;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView phoneTextView;
    private TextView mapTextView;
    private TextView phoneIconTextView;
    private TextView mapIconTextView;
    private TextView phoneArrowTextView;
    private TextView mapArrowTextView;
    private Button shareButton;
    /**
     * Assigned only in onBitmapLoaded; it stays null while the image is loading or if loading
     * fails, and is handed to the share intent as it is.
     */
    private Bitmap shareBitmap;
    /**
     * Kept in a field because Picasso holds a Target only weakly; a local variable could be
     * collected before the bitmap arrives, and then the callbacks would never run.
     */
    private Target imageTarget;

    //required empty constructor
    public PlaceDetailsFragment() {}

    /**
     * Both objects travel as Serializable arguments, so the framework can recreate the fragment
     * with the same place after it has been destroyed.
     */
    public static PlaceDetailsFragment newInstance(Places feature, Place place) {
        PlaceDetailsFragment fragment = new PlaceDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, feature);
        args.putSerializable(ARG_PLACE, place);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later lifecycle methods dereference both fields, so a caller is expected to create the
        // fragment through newInstance.
        if (getArguments() != null) {
            feature = (Places) getArguments().getSerializable(ARG_FEATURE);
            place = (Place) getArguments().getSerializable(ARG_PLACE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds a name such as "Bars: Old Inn details" from the feature title and the place
        // title.
        screenName = feature.getTitle() + ": " + place.getTitle() + " details";
        return inflater.inflate(R.layout.fragment_place_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Image
        placeImageView = (ImageView) getLifecycleActivity().findViewById(R.id.placeImageView);
        String url = Utils.getImageUrl(place.getImage());
        // Keep the loaded bitmap for sharing as well as displaying it
        imageTarget = new Target() {

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // One bitmap serves both display and sharing, so a share tap after this point
                // sends the image and a tap before it sends null.
                shareBitmap = bitmap;
                placeImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }
        };
        Picasso.get().load(url).into(imageTarget);
        // Title
        titleTextView = (TextView) getLifecycleActivity().findViewById(R.id.titleTextView);
        titleTextView.setText(place.getTitle());
        // Description
        descriptionTextView = (TextView) getLifecycleActivity().findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(place.getDescription());
        // Map
        mapIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.mapIconTextView);
        mapArrowTextView = (TextView) getLifecycleActivity().findViewById(R.id.mapArrowTextView);
        mapTextView = (TextView) getLifecycleActivity().findViewById(R.id.mapTextView);
        // Phone number
        phoneIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.phoneIconTextView);
        phoneArrowTextView = (TextView) getLifecycleActivity().findViewById(R.id.phoneArrowTextView);
        phoneTextView = (TextView) getLifecycleActivity().findViewById(R.id.phoneTextView);
        phoneTextView.setText(place.getPhoneNumber());
        LinearLayout phoneLayout = (LinearLayout) getLifecycleActivity().findViewById(R.id.phoneLayout);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, so the app needs no
                // call permission; the number is appended to "tel:" unchanged.
                callIntent.setData(Uri.parse("tel:" + place.getPhoneNumber()));
                startActivity(callIntent);
            }
        });
        LinearLayout mapLayout = (LinearLayout) getLifecycleActivity().findViewById(R.id.mapLayout);
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavigationActivity();
            }
        });
        // Order matters: createShareContent assigns shareButton, which applyTheme then colors, and
        // applyTheme also reads every text view assigned above.
        createShareContent();
        applyTheme();
    }

    private void createShareContent() {
        shareButton = (Button) getLifecycleActivity().findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are built at tap time, one per share target: the general text ends
                // with the place's share text, the Twitter text stops at the URL, and the
                // Instagram text leaves out the address and uses the URL without
                // Utils.addProtocol.
                final String text = place.getTitle() + "\n" + place.getPhoneNumber() + "\n" + place.getAddress() + "\n\n" + Utils.addProtocol(place.getURL()) + "\n\n" + place.getShareText();
                final String twitterText = place.getTitle() + "\n" + place.getPhoneNumber() + "\n" + place.getAddress() + "\n\n" + Utils.addProtocol(place.getURL());
                final String instagramText = place.getTitle() + "\n" + place.getPhoneNumber() + "\n" + place.getURL();
                AnalyticsManager.getInstance().addAnalyticsActions(feature, place, "Place_Shared");
                Utils.startShareIntent(getLifecycleActivity(), place, shareBitmap, text, instagramText, twitterText);
            }
        });
    }

    private void startNavigationActivity() {
        // Destination coordinates go into the daddr parameter; a place at 40.5 and -3.7 gives
        // "...maps?daddr=40.5,-3.7", and ACTION_VIEW lets the system choose which app opens it.
        String mapQuery = "http://maps.google.com/maps?daddr=" + place.getLatitude() + "," + place.getLongitude();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapQuery));
        startActivity(intent);
    }

    private void applyTheme() {
        // getView() returns the layout inflated in onCreateView, so this method must run after
        // that method has returned.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        // The icon and arrow views and the share button get the icon font so their text renders as
        // glyphs, while the phone and map value views keep the default font.
        final Typeface iconOnlyFontType = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);
        phoneIconTextView.setTypeface(iconOnlyFontType);
        phoneIconTextView.setTextColor(Colors.iconsColor);
        phoneTextView.setTextColor(Colors.mainTextsColor);
        phoneArrowTextView.setTypeface(iconOnlyFontType);
        phoneArrowTextView.setTextColor(Colors.bordersColor);
        mapIconTextView.setTypeface(iconOnlyFontType);
        mapIconTextView.setTextColor(Colors.iconsColor);
        mapTextView.setTextColor(Colors.mainTextsColor);
        mapArrowTextView.setTypeface(iconOnlyFontType);
        mapArrowTextView.setTextColor(Colors.bordersColor);
        // SRC_ATOP tints only the opaque pixels of the button's background, so it keeps its shape
        // while taking the theme's button color.
        shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.setTextColor(Colors.buttonsTextColor);
        shareButton.setTypeface(iconOnlyFontType);
        getLifecycleActivity().findViewById(R.id.separator1).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator2).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
    }

}
