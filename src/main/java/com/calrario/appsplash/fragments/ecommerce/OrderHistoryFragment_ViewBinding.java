/*
 * Binds the order-history layout's list and container into an OrderHistoryFragment's fields and
 * nulls them again on unbind. Both lookups are required, and calling unbind a second time throws.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class OrderHistoryFragment_ViewBinding implements Unbinder {
  private OrderHistoryFragment target;

  public OrderHistoryFragment_ViewBinding(OrderHistoryFragment target, View source) {
    this.target = target;

    target.ordersListView = Utils.findRequiredViewAsType(source, R.id.ordersListView, "field 'ordersListView'", ListView.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrderHistoryFragment target = this.target;
    // target is null only after an earlier unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling both fields releases the fragment's references to the discarded view hierarchy.
    target.ordersListView = null;
    target.containerLayout = null;
  }
}
