/*
 * Looks up each widget of a product row in the given row view and stores it in the matching field
 * of a ProductsAdapter.ViewHolder, then clears those fields when unbind is called. The constructor
 * resolves every view by resource id and fails at once if one is missing or of the wrong type.
 * Unbind first drops the holder reference, so a second unbind is rejected rather than repeated.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ProductsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which marks the binding as spent.
   */
  private ProductsAdapter.ViewHolder target;

  public ProductsAdapter$ViewHolder_ViewBinding(ProductsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: Butterknife's findRequiredViewAsType throws if the id is absent
    // from source or the view is not of the given class, naming the quoted field in the message.
    // discountTextView is bound to the discountPercentageLabel id, not to an id of the same name.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.oldPriceTextView = Utils.findRequiredViewAsType(source, R.id.oldPriceTextView, "field 'oldPriceTextView'", TextView.class);
    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.stockTextView, "field 'stockTextView'", TextView.class);
    target.discountTextView = Utils.findRequiredViewAsType(source, R.id.discountPercentageLabel, "field 'discountTextView'", TextView.class);
    target.actionTextView = Utils.findRequiredViewAsType(source, R.id.actionTextView, "field 'actionTextView'", TextView.class);
    target.prepTimeTextBox = Utils.findRequiredViewAsType(source, R.id.prepTimeTextBox, "field 'prepTimeTextBox'", LinearLayout.class);
    target.prepTimeLabelTextView = Utils.findRequiredViewAsType(source, R.id.prepTimeLabelTextView, "field 'prepTimeLabelTextView'", TextView.class);
    target.prepTimeValueTextView = Utils.findRequiredViewAsType(source, R.id.prepTimeValueTextView, "field 'prepTimeValueTextView'", TextView.class);
    target.prepTimeUnitTextView = Utils.findRequiredViewAsType(source, R.id.prepTimeUnitTextView, "field 'prepTimeUnitTextView'", TextView.class);
    target.minPreorderTimeTextBox = Utils.findRequiredViewAsType(source, R.id.minPreorderTimeTextBox, "field 'minPreorderTimeTextBox'", LinearLayout.class);
    target.minPreorderTimeLabelTextView = Utils.findRequiredViewAsType(source, R.id.minPreorderTimeLabelTextView, "field 'minPreorderTimeLabelTextView'", TextView.class);
    target.minPreorderTimeValueTextView = Utils.findRequiredViewAsType(source, R.id.minPreorderTimeValueTextView, "field 'minPreorderTimeValueTextView'", TextView.class);
    target.minPreorderTimeUnitTextView = Utils.findRequiredViewAsType(source, R.id.minPreorderTimeUnitTextView, "field 'minPreorderTimeUnitTextView'", TextView.class);
    // divider is kept as a plain View, so no type check is asked for.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    ProductsAdapter.ViewHolder target = this.target;
    // The first call nulls this.target below, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the holder release its references to the row's views.
    target.imageView = null;
    target.titleTextView = null;
    target.priceTextView = null;
    target.oldPriceTextView = null;
    target.stockTextView = null;
    target.discountTextView = null;
    target.actionTextView = null;
    target.prepTimeTextBox = null;
    target.prepTimeLabelTextView = null;
    target.prepTimeValueTextView = null;
    target.prepTimeUnitTextView = null;
    target.minPreorderTimeTextBox = null;
    target.minPreorderTimeLabelTextView = null;
    target.minPreorderTimeValueTextView = null;
    target.minPreorderTimeUnitTextView = null;
    target.divider = null;
  }
}
