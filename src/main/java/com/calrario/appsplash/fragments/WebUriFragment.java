/*
 * Shows a web page in a WebView with a progress bar and can offer a sign button that opens an
 * AgreementFragment. The caller sets the address, title and WebUri before the fragment is shown.
 * onActivityCreated looks among the app's features for an Agreement that targets this WebUri's
 * item. Each time a page finishes loading with that agreement's parameter name in its URL, the
 * parameter's value is kept as the listing id for the button. The page is blanked on pause and
 * loaded again on resume.
 */
package com.calrario.appsplash.fragments;

import android.graphics.PorterDuff;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.features.Agreement;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.WebUri;
import com.calrario.appsplash.utility.Colors;

public class WebUriFragment extends GarraroContactFragment {
    /**
     * Views filled by ButterKnife.bind in onCreateView through WebUriFragment_ViewBinding; they
     * are null before that call.
     */
    @BindView(R.id.webUriView)
    WebView webView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.signButton)
    Button signButton;

    private String uri;
    private String title;
    private Agreement agreement;

    private WebUri webUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // title must be set through setTitle before the view is built, because it names the screen
        // and the action bar here.
        screenName = title;
        // Setup ActionBar
        getLifecycleActivity().setTitle(title);

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.weburi, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Addresses ending in .pdf are wrapped in the Google Docs viewer's embed address so the
     * WebView can show them. For example, a.pdf becomes the gview address followed by url=a.pdf.
     * uri must be non-null, since endsWith is called on it.
     */
    public void setUri(String uri) {
        // Check if the uri ends in .pdf
        if (uri.endsWith(".pdf")) {
            this.uri = "http://docs.google.com/gview?embedded=true&url=" + uri;
        } else {
            this.uri = uri;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Run checks to see if an linked agreement is present
        if (webUri != null) {
            // The loop checks every feature without stopping, so when several agreements target
            // this item the last one in the list is used.
            for (Feature feature : Main.application.getFeatures()) {
                // Check if the feature is an agreement and if it targets the correct page
                if (feature instanceof Agreement) {
                    Agreement agreement = (Agreement) feature;
                    if (agreement.getTargetAppItemID().equals(webUri.getAppItemID())) {
                        this.agreement = agreement;
                    }
                }
            }
        }

        // Allow retain instance on webview fragment
        setRetainInstance(true);
        applyTheme();

        // Setup view
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                progressBar.setProgress(progress);
                // The bar hides at 100 percent and reappears for any lower value, so each new
                // navigation shows it again.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            // Returning the default result keeps link navigation inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Check if an agreement is linked and the WebUrlParameter is present in the URL
                if (agreement != null && url.contains(agreement.getWebUrlParameter())) {
                    // The check is a plain substring test on the whole URL, so the parameter name
                    // can match anywhere in it. The sanitizer then parses the query to read that
                    // parameter's value.
                    UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(url);

                    // Save the parameter (ID) for finding the listing in the sign agreement fragment
                    final String listingID = urlQuerySanitizer.getValue(agreement.getWebUrlParameter());

                    // Once shown, the button stays visible on later pages. Each matching page
                    // replaces the listener with one holding that page's listing id.
                    signButton.setVisibility(View.VISIBLE);
                    signButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setup agreement fragment
                            AgreementFragment fragment = AgreementFragment.newInstance(agreement, listingID);
                            fragment.setHasContactMenu(hasContactMenu);

                            // Transaction
                            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                    .addToBackStack(null).commitAllowingStateLoss();
                        }
                    });
                }
            }
        });

        // Load URL
        webView.loadUrl(uri);
    }

    private void applyTheme() {
        progressBar.setBackgroundColor(Colors.headerColor);

        signButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        signButton.setTextColor(Colors.buttonsTextColor);
    }

    @Override
    public void onPause() {
        // Loading a blank page unloads the current page while paused. onResume then loads uri from
        // the start, so scroll position and page state are not kept.
        super.onPause();

        // Load blank url
        webView.loadUrl("about:blank");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Load URL again
        webView.loadUrl(uri);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setFeature(WebUri feature) {
        this.webUri = feature;
    }

    public WebUri getFeature() {
        return webUri;
    }
}
