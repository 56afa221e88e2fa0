/*
 * Connects the fragment's view fields to views in its layout by ID and clears them again on
 * unbind. The constructor fills every field at once and fails if a view with the expected ID and
 * type is missing. unbind nulls the same fields and may be called only once.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class OrderPaymentFragment_ViewBinding implements Unbinder {
  private OrderPaymentFragment target;

  /**
   * findRequiredViewAsType throws, naming the field in its message, when a view is absent or of
   * the wrong type, so a layout change surfaces at bind time.
   */
  public OrderPaymentFragment_ViewBinding(OrderPaymentFragment target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", FrameLayout.class);
    target.mobilPayWebView = Utils.findRequiredViewAsType(source, R.id.mobilPayWebView, "field 'mobilPayWebView'", WebView.class);
    target.orderConfirmationLayout = Utils.findRequiredViewAsType(source, R.id.orderConfirmationLayout, "field 'orderConfirmationLayout'", LinearLayout.class);
    target.paymentStatusTextView = Utils.findRequiredViewAsType(source, R.id.paymentStatusTextView, "field 'paymentStatusTextView'", TextView.class);
    target.orderConfirmationIcon = Utils.findRequiredViewAsType(source, R.id.orderConfirmationIcon, "field 'orderConfirmationIcon'", TextView.class);
    target.orderConfirmationText = Utils.findRequiredViewAsType(source, R.id.orderConfirmationText, "field 'orderConfirmationText'", TextView.class);
    target.continueTextView = Utils.findRequiredViewAsType(source, R.id.continueTextView, "field 'continueTextView'", TextView.class);
    target.orderHistoryTextView = Utils.findRequiredViewAsType(source, R.id.orderHistoryTextView, "field 'orderHistoryTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OrderPaymentFragment target = this.target;
    // Clearing target first makes a second unbind fail instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the references to the destroyed view hierarchy.
    target.containerLayout = null;
    target.mobilPayWebView = null;
    target.orderConfirmationLayout = null;
    target.paymentStatusTextView = null;
    target.orderConfirmationIcon = null;
    target.orderConfirmationText = null;
    target.continueTextView = null;
    target.orderHistoryTextView = null;
    target.progressBar = null;
  }
}
