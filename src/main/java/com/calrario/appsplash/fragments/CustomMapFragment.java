/*
 * Shows a map page bundled in the app's assets inside a WebView and turns taps on partner links
 * into a native partner detail screen. The CustomMap feature travels through the fragment
 * arguments, is read back in onCreate, and supplies the activity title and screen name in
 * onCreateView. Once the activity exists, the WebView is configured and loaded. Its client
 * intercepts any page load whose URL contains partner, looks up the matching partners feature and
 * partner in the application's feature list, and pushes a PartnerFragment onto the back stack
 * while logging an analytics action.
 */
package com.calrario.appsplash.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.descriptions.Partner;
import com.calrario.appsplash.model.features.CustomMap;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Partners;

public class CustomMapFragment extends GarraroContactFragment {

    @BindView(R.id.webView)
    WebView webView;

    private static final String ARG_FEATURE = "feature";

    private CustomMap customMap;

    /**
     * Stores the feature as a Serializable argument so it survives the fragment being recreated;
     * onCreate reads it back under the same key.
     */
    public static CustomMapFragment newInstance(CustomMap feature) {
        CustomMapFragment fragment = new CustomMapFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, feature);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            customMap = (CustomMap) getArguments().getSerializable(ARG_FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_custom_map, container, false);
        ButterKnife.bind(this, root);

        // Relies on customMap having been set in onCreate from the arguments that newInstance
        // supplies.
        getLifecycleActivity().setTitle(customMap.getTitle());
        screenName = customMap.getTitle();
        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.loadUrl("file:///android_asset/custom_map/custom_map.html");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Partner links carry the partners feature id and the partner id as path segments
                if (url.contains("partner")) {
                    // Stops the navigation to the partner URL so the map page is not replaced
                    // while the partner screen is shown natively.
                    webView.stopLoading();
                    String[] splittedURL = url.split("/");
                    String partnersItemId = splittedURL[4];
                    String partnerId = splittedURL[5];
                    Partners partnersFeature = null;
                    // The id segment must parse as a long; the first feature with that app item id
                    // is taken, and it must be a Partners feature for the cast to hold.
                    for (Feature feature : Main.application.getFeatures()) {
                        if (feature.getAppItemID().equals(Long.valueOf(partnersItemId))) {
                            partnersFeature = (Partners) feature;
                            break;
                        }
                    }
                    // When no feature matches, the tap is dropped and nothing is shown or logged.
                    if (partnersFeature == null)
                        return;
                    for (Partner partner : partnersFeature.getPartners()) {
                        if (partner.getId().equals(Long.valueOf(partnerId))) {
                            PartnerFragment partnerFragment = PartnerFragment.newInstance(partnersFeature, partner);
                            // Carries this fragment's contact menu setting over to the detail
                            // screen.
                            partnerFragment.setHasContactMenu(hasContactMenu);
                            // Using add rather than replace keeps the map fragment underneath, and
                            // the back stack entry lets Back return to it.
                            getFragmentManager().beginTransaction()
                                    .add(R.id.content_frame, partnerFragment).addToBackStack(null).commit();
                            AnalyticsManager.getInstance().addAnalyticsActions(customMap, partner, "PARTNER_DetailsRequested");
                            break;
                        }
                    }
                }
            }
        });
    }
}
