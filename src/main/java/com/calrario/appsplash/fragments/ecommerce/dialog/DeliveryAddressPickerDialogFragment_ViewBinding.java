/*
 * Connects the picker dialog's add button and address list to the views in its layout and clears
 * them again. Each lookup throws when the id is missing or the view has another type; unbind nulls
 * both fields and drops the target, so calling it twice throws.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DeliveryAddressPickerDialogFragment_ViewBinding implements Unbinder {
  private DeliveryAddressPickerDialogFragment target;

  public DeliveryAddressPickerDialogFragment_ViewBinding(
      DeliveryAddressPickerDialogFragment target, View source) {
    this.target = target;

    target.addButton = Utils.findRequiredViewAsType(source, R.id.addButton, "field 'addButton'", FloatingActionButton.class);
    target.addressesListView = Utils.findRequiredViewAsType(source, R.id.addressesListView, "field 'addressesListView'", ListView.class);
  }

  @Override
  public void unbind() {
    DeliveryAddressPickerDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addButton = null;
    target.addressesListView = null;
  }
}
