package com.calrario.appsplash.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Binds MultipageFragment's web view. The id is required, so a layout without it throws at bind
 * time.
 */
public class MultipageFragment_ViewBinding implements Unbinder {
  private MultipageFragment target;

  public MultipageFragment_ViewBinding(MultipageFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    MultipageFragment target = this.target;
    // Unbinding works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
