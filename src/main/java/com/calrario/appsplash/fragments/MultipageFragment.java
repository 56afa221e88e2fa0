/*
 * Shows one multipage feature in a WebView. The feature object travels in the arguments bundle, is
 * restored in onCreate, and is used in onCreateView to set the screen title and build a page
 * address from the API base, the current session ID and the item ID. JavaScript is enabled, and a
 * WebViewClient checks every page that starts loading. When a URL ends in ".pdf", loading stops
 * and a PdfViewerFragment is added on top in the content frame with a back-stack entry. onStop
 * halts any load still running.
 */
package com.calrario.appsplash.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.features.Multipage;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

public class MultipageFragment extends Fragment {
    private Multipage multipage;
    private static final String ARG_MULTIPAGE = "multipage";
    @BindView(R.id.webView) WebView webView;

    /**
     * Stores the feature under ARG_MULTIPAGE so it is restored when the fragment is recreated. Use
     * this instead of the constructor, because onCreateView reads multipage without checking it.
     */
    public static MultipageFragment newInstance(Multipage multipage) {
        MultipageFragment fragment = new MultipageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MULTIPAGE, multipage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // multipage is only set when arguments exist, so a fragment built without newInstance has
        // no feature to show.
        if (getArguments() != null) {
            multipage = (Multipage) getArguments().getSerializable(ARG_MULTIPAGE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_multipage, container, false);
        ButterKnife.bind(this, rootView);
        getActivity().setTitle(multipage.getTitle());
        // Example: with session ID 42 and item ID 7 the address ends in
        // "/ActionAPP.svc/GetMultipage/42/7".
        String loadPageUrl = Utils.API_BASE + "/ActionAPP.svc/GetMultipage/" + Main.application.getSessionID() + "/" + multipage.getAppItemID();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The suffix check is case-sensitive and looks at the whole URL: "a/doc.pdf"
                // matches, while "doc.PDF" and "doc.pdf?x=1" do not.
                if(url.endsWith(".pdf")) {
                    webView.stopLoading();
                    // The second argument joins the feature name and the URL as
                    // "<name>_FileDownloaded|<url>".
                    final Fragment newFragment = PdfViewerFragment.newInstance(url, multipage.getName() + "_FileDownloaded|" + url, multipage);
                    final FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // add, not replace, keeps this page under the viewer, so Back returns to it.
                    transaction.add(R.id.content_frame, newFragment).addToBackStack(null).commit();
                }
            }
        });
        webView.loadUrl(loadPageUrl);
        webView.setBackgroundColor(Colors.contentBackgroundsColor);

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.stopLoading();
    }
}
