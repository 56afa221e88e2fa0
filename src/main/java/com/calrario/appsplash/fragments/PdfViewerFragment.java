/*
 * Displays a PDF at a given URL in a WebView through the Google Docs embedded viewer and offers a
 * download action. newInstance stores the URL, an analytics action name and the feature in the
 * arguments, and onCreate reads them back. onCreateView inflates and binds the views, and
 * onActivityCreated configures the WebView and progress bar. onResume loads the viewer page and
 * onPause replaces it with a blank one, so the document reloads each time the fragment returns to
 * the foreground. The toolbar download item records analytics and queues the file with the system
 * DownloadManager.
 */
package com.calrario.appsplash.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.utility.Colors;

public class PdfViewerFragment extends GarraroContactFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_ACTION = "action";
    private static final String ARG_FEATURE = "feature";
    /**
     * uri is the document's own address, not the viewer URL; action is the analytics action name
     * sent on download.
     */
    private String uri, action;
    private Feature feature;
    /**
     * Set by ButterKnife.bind in onCreateView; null before then.
     */
    @BindView(R.id.webUriView) WebView webView;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    /**
     * Prefix to which onResume appends the encoded document URL.
     */
    private static final String VIEWER_ROOT = "https://docs.google.com/gview?embedded=true&url=";

    public static PdfViewerFragment newInstance(String uri, String action, Feature feature) {
        PdfViewerFragment fragment = new PdfViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, uri);
        args.putString(ARG_ACTION, action);
        args.putSerializable(ARG_FEATURE, feature);
        fragment.setArguments(args);
        return fragment;
    }

    public PdfViewerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uri = getArguments().getString(ARG_URL);
            action = getArguments().getString(ARG_ACTION);
            feature = (Feature) getArguments().getSerializable(ARG_FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_viewer, container, false);
        ButterKnife.bind(this, view);
        hasContactMenu = false;
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds an item with group 0, id 0 and order 0. Its icon is tinted with headerIconsColor
        // using SRC_ATOP, and it is always shown in the action bar.
        MenuItem item = menu.add(0, 0, 0, getString(R.string.download));
        item.setIcon(R.drawable.actionbar_download);
        item.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An empty action is replaced by "FileDownloaded" and stays replaced for later
                // taps. A null action is kept, because "".equals(null) is false.
                if("".equals(action)) action = "FileDownloaded";
                AnalyticsManager.getInstance().addAnalyticsActions(feature, null, action);
                startFileDownload();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    private void startFileDownload() {
        // The download targets the original document URL, not the viewer page.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        request.setMimeType("application/pdf");
        // The request carries the cookies the WebView stores for uri and the WebView's user agent.
        String cookie = CookieManager.getInstance().getCookie(uri);
        request.addRequestHeader("cookie", cookie);
        request.addRequestHeader("User-Agent", webView.getSettings().getUserAgentString());
        request.setDescription("Downloading file...");
        // guessFileName derives the name from the URL, falling back to "attachment" with the PDF
        // type. The same name is used as the notification title and the file name in the public
        // Downloads folder.
        request.setTitle(URLUtil.guessFileName(uri, "attachment", "application/pdf"));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(uri, "attachment", "application/pdf"));
        // Relies on getContext(), so the fragment must be attached when the download starts.
        DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
        Toast.makeText(getContext(), "Downloading File", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the views were bound in onCreateView, so progressBar is available here.
        applyTheme();
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar follows load progress from 0 to 100: it is hidden at exactly 100 and
                // shown at any other value, for example 40.
                progressBar.setProgress(newProgress);
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the base result, false, so links keep loading inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

    }

    private void applyTheme() {
        progressBar.setBackgroundColor(Colors.headerColor);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Loading a blank page stops the document page while paused; onResume loads it again.
        webView.loadUrl("about:blank");
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.loadUrl(VIEWER_ROOT+Uri.encode(uri));
    }
}
