/*
 * Binds CartFragment's views: the constructor looks up each view by id under the given root and
 * stores it in the fragment's matching field, and unbind sets those fields back to null.
 * findRequiredViewAsType also checks the view's class, so a view of the wrong type throws as well
 * as a missing one. unbind can run only once per binding.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Binds CartFragment's views by id. Every id is required, so a view missing from the layout
 * throws at bind time.
 */
public class CartFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It becomes null in unbind, which is how a second unbind
   * call is detected.
   */
  private CartFragment target;

  /**
   * source is the root of the inflated layout. CartFragment's fields are assigned directly, so
   * they cannot be private.
   */
  public CartFragment_ViewBinding(CartFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the exception message when the view is missing or of
    // another type.
    target.cartItemsListView = Utils.findRequiredViewAsType(source, R.id.cartItemsListView, "field 'cartItemsListView'", ListView.class);
    target.emptyCartTextView = Utils.findRequiredViewAsType(source, R.id.emptyCartTextView, "field 'emptyCartTextView'", TextView.class);
    target.gotoProductsTextView = Utils.findRequiredViewAsType(source, R.id.gotoProductsTextView, "field 'gotoProductsTextView'", TextView.class);
    target.summaryLayout = Utils.findRequiredViewAsType(source, R.id.summaryLayout, "field 'summaryLayout'", LinearLayout.class);
    target.totalAmountTextView = Utils.findRequiredViewAsType(source, R.id.totalAmountTextView, "field 'totalAmountTextView'", TextView.class);
    target.totalLabelTextView = Utils.findRequiredViewAsType(source, R.id.totalLabelTextView, "field 'totalLabelTextView'", TextView.class);
    target.deliveryCostTextView = Utils.findRequiredViewAsType(source, R.id.deliveryCostTextView, "field 'deliveryCostTextView'", TextView.class);
    target.deliveryLabelTextView = Utils.findRequiredViewAsType(source, R.id.deliveryLabelTextView, "field 'deliveryLabelTextView'", TextView.class);
    target.freeDeliveryThreshold = Utils.findRequiredViewAsType(source, R.id.freeDeliveryThreshold, "field 'freeDeliveryThreshold'", TextView.class);
    // Must be a Button or a subclass; any other view type fails the type check.
    target.checkoutButton = Utils.findRequiredViewAsType(source, R.id.checkoutButton, "field 'checkoutButton'", Button.class);
    target.continueShoppingTextView = Utils.findRequiredViewAsType(source, R.id.continueShoppingTextView, "field 'continueShoppingTextView'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", LinearLayout.class);
    // Both rows are looked up as RelativeLayouts, so the layout must declare them with that type
    // or a subclass.
    target.methodLayout = Utils.findRequiredViewAsType(source, R.id.methodLayout, "field 'methodLayout'", RelativeLayout.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.locationLayout, "field 'locationLayout'", RelativeLayout.class);
    target.methodLabel = Utils.findRequiredViewAsType(source, R.id.methodLabel, "field 'methodLabel'", TextView.class);
    target.methodTextView = Utils.findRequiredViewAsType(source, R.id.methodTextView, "field 'methodTextView'", TextView.class);
    target.locationLabel = Utils.findRequiredViewAsType(source, R.id.locationLabel, "field 'locationLabel'", TextView.class);
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.locationTextView, "field 'locationTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read into a local so the field can be cleared before the views are released.
    CartFragment target = this.target;
    // Unbinding works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Mirrors the constructor field by field; a field added there must be nulled here too, or the
    // fragment keeps a reference to that view after unbind.
    target.cartItemsListView = null;
    target.emptyCartTextView = null;
    target.gotoProductsTextView = null;
    target.summaryLayout = null;
    target.totalAmountTextView = null;
    target.totalLabelTextView = null;
    target.deliveryCostTextView = null;
    target.deliveryLabelTextView = null;
    target.freeDeliveryThreshold = null;
    target.checkoutButton = null;
    target.continueShoppingTextView = null;
    target.headerLayout = null;
    target.methodLayout = null;
    target.locationLayout = null;
    target.methodLabel = null;
    target.methodTextView = null;
    target.locationLabel = null;
    target.locationTextView = null;
  }
}
