/*
 * Looks up the order-details layout's views inside a given root view and stores them in the fields
 * of an OrderDetailsFragment, then clears those fields again on unbind. The constructor does every
 * lookup at once, so all the fragment's view fields are usable as soon as it returns. unbind must
 * come after it and only once; a second call throws. Each lookup is required: ButterKnife throws
 * an exception naming the field if an id is missing from the layout or, for typed lookups, the
 * view has a different class.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Implements ButterKnife's Unbinder so the owning code can keep one handle and release every bound
 * view through a single unbind call.
 */
public class OrderDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; unbind uses a null value here to detect that it has
   * already run.
   */
  private OrderDetailsFragment target;

  /**
   * source is the inflated root, and each id is searched only within its hierarchy, so a view with
   * the same id elsewhere on screen is never picked up.
   */
  public OrderDetailsFragment_ViewBinding(OrderDetailsFragment target, View source) {
    this.target = target;

    // The typed lookup casts the found view to the given class; the quoted text only shows up in
    // the exception message when a lookup fails.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", RelativeLayout.class);
    target.orderIDLabel = Utils.findRequiredViewAsType(source, R.id.orderIDLabel, "field 'orderIDLabel'", TextView.class);
    target.orderIDTextView = Utils.findRequiredViewAsType(source, R.id.orderIDTextView, "field 'orderIDTextView'", TextView.class);
    target.orderTypeLabel = Utils.findRequiredViewAsType(source, R.id.orderTypeLabel, "field 'orderTypeLabel'", TextView.class);
    target.orderTypeTextView = Utils.findRequiredViewAsType(source, R.id.orderTypeTextView, "field 'orderTypeTextView'", TextView.class);
    target.orderDateLabel = Utils.findRequiredViewAsType(source, R.id.orderDateLabel, "field 'orderDateLabel'", TextView.class);
    target.orderDateTextView = Utils.findRequiredViewAsType(source, R.id.orderDateTextView, "field 'orderDateTextView'", TextView.class);
    target.deliveryDateLabel = Utils.findRequiredViewAsType(source, R.id.deliveryDateLabel, "field 'deliveryDateLabel'", TextView.class);
    target.deliveryDateTextView = Utils.findRequiredViewAsType(source, R.id.deliveryDateTextView, "field 'deliveryDateTextView'", TextView.class);
    target.paymentLabel = Utils.findRequiredViewAsType(source, R.id.paymentLabel, "field 'paymentLabel'", TextView.class);
    target.paymentTextView = Utils.findRequiredViewAsType(source, R.id.paymentTextView, "field 'paymentTextView'", TextView.class);
    target.statusLabelTextView = Utils.findRequiredViewAsType(source, R.id.statusLabelTextView, "field 'statusLabelTextView'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.statusTextView, "field 'statusTextView'", TextView.class);
    // The six dividers are fetched untyped as plain View, so any widget class in the layout is
    // accepted for them.
    target.divider1 = Utils.findRequiredView(source, R.id.divider1, "field 'divider1'");
    target.divider2 = Utils.findRequiredView(source, R.id.divider2, "field 'divider2'");
    target.divider3 = Utils.findRequiredView(source, R.id.divider3, "field 'divider3'");
    target.divider4 = Utils.findRequiredView(source, R.id.divider4, "field 'divider4'");
    target.divider5 = Utils.findRequiredView(source, R.id.divider5, "field 'divider5'");
    target.divider6 = Utils.findRequiredView(source, R.id.divider6, "field 'divider6'");
    // Address, place and phone sections are bound as whole LinearLayouts as well as through their
    // inner text views.
    target.deliveryAddressLayout = Utils.findRequiredViewAsType(source, R.id.deliveryAddressLayout, "field 'deliveryAddressLayout'", LinearLayout.class);
    target.deliveryAddressLabel = Utils.findRequiredViewAsType(source, R.id.deliveryAddressLabel, "field 'deliveryAddressLabel'", TextView.class);
    target.deliveryAddressTextView = Utils.findRequiredViewAsType(source, R.id.deliveryAddressTextView, "field 'deliveryAddressTextView'", TextView.class);
    target.placeLayout = Utils.findRequiredViewAsType(source, R.id.placeLayout, "field 'placeLayout'", LinearLayout.class);
    target.placeLabel = Utils.findRequiredViewAsType(source, R.id.placeLabel, "field 'placeLabel'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.address1TextView = Utils.findRequiredViewAsType(source, R.id.address1TextView, "field 'address1TextView'", TextView.class);
    target.address2TextView = Utils.findRequiredViewAsType(source, R.id.address2TextView, "field 'address2TextView'", TextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.phoneTextView, "field 'phoneTextView'", TextView.class);
    target.phoneIconTextView = Utils.findRequiredViewAsType(source, R.id.phoneIconTextView, "field 'phoneIconTextView'", TextView.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phoneLayout, "field 'phoneLayout'", LinearLayout.class);
    // The single image is bound as an ImageView, so the layout must use that class or a subclass
    // of it.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.deliveryPriceLabel = Utils.findRequiredViewAsType(source, R.id.deliveryPriceLabel, "field 'deliveryPriceLabel'", TextView.class);
    target.deliveryPriceTextView = Utils.findRequiredViewAsType(source, R.id.deliveryPriceTextView, "field 'deliveryPriceTextView'", TextView.class);
    // The order lines sit in a RecyclerView; only the view is bound here, and no adapter or layout
    // manager is set by this class.
    target.orderEntriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.orderEntriesRecyclerView, "field 'orderEntriesRecyclerView'", RecyclerView.class);
    target.totalLabelTextView = Utils.findRequiredViewAsType(source, R.id.totalLabelTextView, "field 'totalLabelTextView'", TextView.class);
    target.totalAmountTextView = Utils.findRequiredViewAsType(source, R.id.totalAmountTextView, "field 'totalAmountTextView'", TextView.class);
    target.productsLabel = Utils.findRequiredViewAsType(source, R.id.productsLabel, "field 'productsLabel'", TextView.class);
    // The button is only bound here; this class attaches no click listener to it.
    target.orderAgainButton = Utils.findRequiredViewAsType(source, R.id.orderAgainButton, "field 'orderAgainButton'", Button.class);
  }

  /**
   * Releases every view reference the constructor set, so the fragment stops holding views from a
   * hierarchy that is being discarded.
   */
  @Override
  public void unbind() {
    OrderDetailsFragment target = this.target;
    // A second call finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer references the fragment even while the
    // fields are being nulled.
    this.target = null;

    // Each field is nulled, so any later read of these fields in the fragment yields null until a
    // new binding is made on a fresh view.
    target.containerLayout = null;
    target.orderIDLabel = null;
    target.orderIDTextView = null;
    target.orderTypeLabel = null;
    target.orderTypeTextView = null;
    target.orderDateLabel = null;
    target.orderDateTextView = null;
    target.deliveryDateLabel = null;
    target.deliveryDateTextView = null;
    target.paymentLabel = null;
    target.paymentTextView = null;
    target.statusLabelTextView = null;
    target.statusTextView = null;
    target.divider1 = null;
    target.divider2 = null;
    target.divider3 = null;
    target.divider4 = null;
    target.divider5 = null;
    target.divider6 = null;
    target.deliveryAddressLayout = null;
    target.deliveryAddressLabel = null;
    target.deliveryAddressTextView = null;
    target.placeLayout = null;
    target.placeLabel = null;
    target.titleTextView = null;
    target.address1TextView = null;
    target.address2TextView = null;
    target.phoneTextView = null;
    target.phoneIconTextView = null;
    target.phoneLayout = null;
    target.imageView = null;
    target.deliveryPriceLabel = null;
    target.deliveryPriceTextView = null;
    target.orderEntriesRecyclerView = null;
    target.totalLabelTextView = null;
    target.totalAmountTextView = null;
    target.productsLabel = null;
    target.orderAgainButton = null;
  }
}
