// Stand-in for biz.kesolutions.vimeoplayer.HTML5WebView (a vendor library, not served): a
// WebView set up for HTML5 video, inside the layout that the caller adds to the screen.
package biz.kesolutions.vimeoplayer;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class HTML5WebView extends WebView {
    private final FrameLayout layout;

    public HTML5WebView(Context context) {
        super(context);
        // Embedded players are scripts, and autoplay must not wait for a tap.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new WebChromeClient());
        layout = new FrameLayout(context);
        layout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getLayout() {
        return layout;
    }
}
