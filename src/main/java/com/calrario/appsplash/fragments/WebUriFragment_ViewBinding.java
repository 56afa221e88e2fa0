/*
 * Fills WebUriFragment's three bound view fields from the inflated layout and clears them again on
 * unbind.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class WebUriFragment_ViewBinding implements Unbinder {
  private WebUriFragment target;

  public WebUriFragment_ViewBinding(WebUriFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or of another type, naming the field in
    // the message.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webUriView, "field 'webView'", WebView.class);
    target.signButton = Utils.findRequiredViewAsType(source, R.id.signButton, "field 'signButton'", Button.class);
  }

  @Override
  public void unbind() {
    WebUriFragment target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.webView = null;
    target.signButton = null;
  }
}
