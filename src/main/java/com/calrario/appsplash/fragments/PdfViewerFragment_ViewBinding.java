/*
 * Binds PdfViewerFragment's progressBar and webView from an inflated view and clears both on
 * unbind. A second unbind throws IllegalStateException.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PdfViewerFragment_ViewBinding implements Unbinder {
  private PdfViewerFragment target;

  public PdfViewerFragment_ViewBinding(PdfViewerFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The field webView is bound from the id webUriView; the quoted name appears only in the error
    // if the lookup fails.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webUriView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    PdfViewerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.webView = null;
  }
}
