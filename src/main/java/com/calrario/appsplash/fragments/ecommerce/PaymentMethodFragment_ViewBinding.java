/*
 * Connects the fragment's view fields to the views of its inflated layout and later releases them.
 * The constructor looks up each field's view by id in the given root and assigns it directly to
 * the package-visible field. unbind sets the same fields back to null and may run only once. It
 * clears its own reference to the fragment and throws if called again.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PaymentMethodFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value is how a repeated unbind is detected.
   */
  private PaymentMethodFragment target;

  /**
   * source must be the root inflated from the fragment's layout. Every listed id has to be present
   * in it, because each lookup is required rather than optional.
   */
  public PaymentMethodFragment_ViewBinding(PaymentMethodFragment target, View source) {
    this.target = target;

    // Each lookup throws, quoting the given field description, if the id is absent or the view is
    // not of the stated class. A layout change that drops or retypes one of these views therefore
    // breaks binding here rather than later.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", RelativeLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.cashLayout = Utils.findRequiredViewAsType(source, R.id.cashLayout, "field 'cashLayout'", RelativeLayout.class);
    target.cashIcon = Utils.findRequiredViewAsType(source, R.id.cashIcon, "field 'cashIcon'", TextView.class);
    target.cashTextView = Utils.findRequiredViewAsType(source, R.id.cashTextView, "field 'cashTextView'", TextView.class);
    target.cashDescTextView = Utils.findRequiredViewAsType(source, R.id.cashDescTextView, "field 'cashDescTextView'", TextView.class);
    // Dividers are declared as plain View, so only their presence is checked, not their type.
    target.cashDivider = Utils.findRequiredView(source, R.id.cashDivider, "field 'cashDivider'");
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
    target.cardIcon = Utils.findRequiredViewAsType(source, R.id.cardIcon, "field 'cardIcon'", TextView.class);
    target.cardTextView = Utils.findRequiredViewAsType(source, R.id.cardTextView, "field 'cardTextView'", TextView.class);
    target.cardDescTextView = Utils.findRequiredViewAsType(source, R.id.cardDescTextView, "field 'cardDescTextView'", TextView.class);
    target.cardDivider = Utils.findRequiredView(source, R.id.cardDivider, "field 'cardDivider'");
    target.onlineLayout = Utils.findRequiredViewAsType(source, R.id.onlineLayout, "field 'onlineLayout'", RelativeLayout.class);
    target.onlineIcon = Utils.findRequiredViewAsType(source, R.id.onlineIcon, "field 'onlineIcon'", TextView.class);
    target.onlineTextView = Utils.findRequiredViewAsType(source, R.id.onlineTextView, "field 'onlineTextView'", TextView.class);
    target.onlineDescTextView = Utils.findRequiredViewAsType(source, R.id.onlineDescTextView, "field 'onlineDescTextView'", TextView.class);
    target.onlineDivider = Utils.findRequiredView(source, R.id.onlineDivider, "field 'onlineDivider'");
    target.bankLayout = Utils.findRequiredViewAsType(source, R.id.bankLayout, "field 'bankLayout'", RelativeLayout.class);
    target.bankIcon = Utils.findRequiredViewAsType(source, R.id.bankIcon, "field 'bankIcon'", TextView.class);
    target.bankTextView = Utils.findRequiredViewAsType(source, R.id.bankTextView, "field 'bankTextView'", TextView.class);
    target.bankDescTextView = Utils.findRequiredViewAsType(source, R.id.bankDescTextView, "field 'bankDescTextView'", TextView.class);
    target.bankDivider = Utils.findRequiredView(source, R.id.bankDivider, "field 'bankDivider'");
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.nextButton, "field 'nextButton'", Button.class);
    target.loyaltyLayout = Utils.findRequiredViewAsType(source, R.id.loyaltyLayout, "field 'loyaltyLayout'", LinearLayout.class);
    target.orderTotalLabelTextView = Utils.findRequiredViewAsType(source, R.id.orderTotalLabelTextView, "field 'orderTotalLabelTextView'", TextView.class);
    target.orderTotalTextView = Utils.findRequiredViewAsType(source, R.id.orderTotalTextView, "field 'orderTotalTextView'", TextView.class);
    target.remainingTextView = Utils.findRequiredViewAsType(source, R.id.remainingTextView, "field 'remainingTextView'", TextView.class);
    target.remainingLabelTextView = Utils.findRequiredViewAsType(source, R.id.remainingLabelTextView, "field 'remainingLabelTextView'", TextView.class);
    target.availablePointsTextView = Utils.findRequiredViewAsType(source, R.id.availablePointsTextView, "field 'availablePointsTextView'", TextView.class);
    target.availablePointsLabelTextView = Utils.findRequiredViewAsType(source, R.id.availablePointsLabelTextView, "field 'availablePointsLabelTextView'", TextView.class);
    target.usedPointsLabelTextView = Utils.findRequiredViewAsType(source, R.id.usedPointsLabelTextView, "field 'usedPointsLabelTextView'", TextView.class);
    target.usedPointsTextView = Utils.findRequiredViewAsType(source, R.id.usedPointsTextView, "field 'usedPointsTextView'", TextView.class);
    // Binding only assigns fields. The fragment's onCreateView sets visibility and listeners
    // afterwards and relies on every field here being non-null.
    target.pointsSeekBar = Utils.findRequiredViewAsType(source, R.id.pointsSeekBar, "field 'pointsSeekBar'", SeekBar.class);
    target.maxUsablePointsTextView = Utils.findRequiredViewAsType(source, R.id.maxUsablePointsTextView, "field 'maxUsablePointsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the shared reference can be cleared before the fragment's fields are.
    PaymentMethodFragment target = this.target;
    // A second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the view tree be released while the fragment object lives
    // on. Any later use of these fields in the fragment, such as an applyTheme call, would throw a
    // NullPointerException.
    target.containerLayout = null;
    target.titleTextView = null;
    target.cashLayout = null;
    target.cashIcon = null;
    target.cashTextView = null;
    target.cashDescTextView = null;
    target.cashDivider = null;
    target.cardLayout = null;
    target.cardIcon = null;
    target.cardTextView = null;
    target.cardDescTextView = null;
    target.cardDivider = null;
    target.onlineLayout = null;
    target.onlineIcon = null;
    target.onlineTextView = null;
    target.onlineDescTextView = null;
    target.onlineDivider = null;
    target.bankLayout = null;
    target.bankIcon = null;
    target.bankTextView = null;
    target.bankDescTextView = null;
    target.bankDivider = null;
    target.nextButton = null;
    target.loyaltyLayout = null;
    target.orderTotalLabelTextView = null;
    target.orderTotalTextView = null;
    target.remainingTextView = null;
    target.remainingLabelTextView = null;
    target.availablePointsTextView = null;
    target.availablePointsLabelTextView = null;
    target.usedPointsLabelTextView = null;
    target.usedPointsTextView = null;
    target.pointsSeekBar = null;
    target.maxUsablePointsTextView = null;
  }
}
