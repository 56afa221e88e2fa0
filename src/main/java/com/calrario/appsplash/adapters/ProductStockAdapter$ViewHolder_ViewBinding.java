/*
 * Binds a ProductStockAdapter.ViewHolder to a row: the constructor finds the six row widgets by id
 * and assigns them to the holder, and unbind clears them again.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ProductStockAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductStockAdapter.ViewHolder target;

  public ProductStockAdapter$ViewHolder_ViewBinding(ProductStockAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Like the other lookups, this throws with the quoted field name if the id is missing from the
    // row or the view has another class.
    target.minusTextView = Utils.findRequiredViewAsType(source, R.id.minusTextView, "field 'minusTextView'", TextView.class);
    target.plusTextView = Utils.findRequiredViewAsType(source, R.id.plusTextView, "field 'plusTextView'", TextView.class);
    target.quantityEditText = Utils.findRequiredViewAsType(source, R.id.quantityEditText, "field 'quantityEditText'", TextView.class);
    target.supplierNameTextView = Utils.findRequiredViewAsType(source, R.id.supplierNameTextView, "field 'supplierNameTextView'", TextView.class);
    target.supplierStockTextView = Utils.findRequiredViewAsType(source, R.id.supplierStockTextView, "field 'supplierStockTextView'", TextView.class);
    target.supplierPriceTextView = Utils.findRequiredViewAsType(source, R.id.supplierPriceTextView, "field 'supplierPriceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductStockAdapter.ViewHolder target = this.target;
    // target doubles as the bound flag: null means unbind has already run, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.minusTextView = null;
    target.plusTextView = null;
    target.quantityEditText = null;
    target.supplierNameTextView = null;
    target.supplierStockTextView = null;
    target.supplierPriceTextView = null;
  }
}
