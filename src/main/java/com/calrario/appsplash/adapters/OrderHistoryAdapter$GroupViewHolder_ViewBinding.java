/*
 * Binds each view field of an order-history GroupViewHolder by looking up its id inside the row
 * view passed to the constructor. It clears those fields again in unbind. The constructor must run
 * before unbind. unbind works once only: it nulls the stored target, so a second call throws
 * IllegalStateException.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.calrario.appsplash.views.FontawesomeTextView;

public class OrderHistoryAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder whose fields this binding owns; unbind sets it to null, and that null is what
   * marks the bindings as cleared.
   */
  private OrderHistoryAdapter.GroupViewHolder target;

  public OrderHistoryAdapter$GroupViewHolder_ViewBinding(OrderHistoryAdapter.GroupViewHolder target, 
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is missing from the
    // row layout or the view is not of the given class, so the layout must supply every id listed
    // here.
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.statusTextView, "field 'statusTextView'", TextView.class);
    target.orderNumber = Utils.findRequiredViewAsType(source, R.id.orderNumber, "field 'orderNumber'", TextView.class);
    target.circleIcon = Utils.findRequiredViewAsType(source, R.id.circleIcon, "field 'circleIcon'", FontawesomeTextView.class);
    target.shoppingCartIcon = Utils.findRequiredViewAsType(source, R.id.shoppingCartIcon, "field 'shoppingCartIcon'", FontawesomeTextView.class);
    target.itemCount = Utils.findRequiredViewAsType(source, R.id.itemCount, "field 'itemCount'", TextView.class);
    // The separator is looked up without a type because the holder declares it as a plain View.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.deliveryDateTextView = Utils.findRequiredViewAsType(source, R.id.deliveryDateTextView, "field 'deliveryDateTextView'", TextView.class);
    target.deliveryDateLabel = Utils.findRequiredViewAsType(source, R.id.deliveryDateLabel, "field 'deliveryDateLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderHistoryAdapter.GroupViewHolder target = this.target;
    // A second unbind reaches this guard after the first call has nulled the target, and it throws
    // instead of clearing fields silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so the binding no longer refers to the
    // holder even if a later step fails.
    this.target = null;

    target.dateTextView = null;
    target.priceTextView = null;
    target.statusTextView = null;
    target.orderNumber = null;
    target.circleIcon = null;
    target.shoppingCartIcon = null;
    target.itemCount = null;
    target.separator = null;
    target.deliveryDateTextView = null;
    target.deliveryDateLabel = null;
  }
}
