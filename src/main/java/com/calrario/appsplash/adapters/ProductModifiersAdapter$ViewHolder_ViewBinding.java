/*
 * Binds a ProductModifiersAdapter.ViewHolder to one inflated row. The constructor looks up the
 * eight row widgets by id and stores each in the matching holder field. unbind clears those fields
 * and fails if it has already run.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ProductModifiersAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets this to null, which is how a second unbind call is detected.
   */
  private ProductModifiersAdapter.ViewHolder target;

  public ProductModifiersAdapter$ViewHolder_ViewBinding(ProductModifiersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view has another
    // class. The quoted text names the field in that error.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", AppCompatCheckBox.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", LinearLayout.class);
    target.minusTextView = Utils.findRequiredViewAsType(source, R.id.minusTextView, "field 'minusTextView'", TextView.class);
    target.plusTextView = Utils.findRequiredViewAsType(source, R.id.plusTextView, "field 'plusTextView'", TextView.class);
    target.quantityTextView = Utils.findRequiredViewAsType(source, R.id.quantityTextView, "field 'quantityTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.oldPriceTextView = Utils.findRequiredViewAsType(source, R.id.oldPriceTextView, "field 'oldPriceTextView'", TextView.class);
    target.modifierTextView = Utils.findRequiredViewAsType(source, R.id.modifierTextView, "field 'modifierTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductModifiersAdapter.ViewHolder target = this.target;
    // A second unbind fails fast instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references means the holder no longer keeps this row's views reachable.
    target.checkBox = null;
    target.quantityLayout = null;
    target.minusTextView = null;
    target.plusTextView = null;
    target.quantityTextView = null;
    target.priceTextView = null;
    target.oldPriceTextView = null;
    target.modifierTextView = null;
  }
}
