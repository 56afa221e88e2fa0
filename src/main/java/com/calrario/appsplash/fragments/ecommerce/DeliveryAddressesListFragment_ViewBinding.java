/*
 * Connects DeliveryAddressesListFragment's add button and list to the views with those ids in its
 * layout, throwing if either is missing or of another type, and clears both fields on unbind.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DeliveryAddressesListFragment_ViewBinding implements Unbinder {
  private DeliveryAddressesListFragment target;

  public DeliveryAddressesListFragment_ViewBinding(DeliveryAddressesListFragment target,
      View source) {
    this.target = target;

    target.addButton = Utils.findRequiredViewAsType(source, R.id.addButton, "field 'addButton'", FloatingActionButton.class);
    target.addressesListView = Utils.findRequiredViewAsType(source, R.id.addressesListView, "field 'addressesListView'", ListView.class);
  }

  @Override
  public void unbind() {
    DeliveryAddressesListFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addButton = null;
    target.addressesListView = null;
  }
}
