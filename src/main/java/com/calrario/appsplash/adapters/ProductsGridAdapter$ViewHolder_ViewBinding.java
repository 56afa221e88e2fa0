/*
 * Binds the views of one product grid cell to a ProductsGridAdapter.ViewHolder, and clears those
 * references again on unbind. The constructor looks up every view by resource id inside the given
 * root view in one pass and assigns each to the matching holder field. Each lookup is a required
 * one, so a layout lacking any of these ids fails at construction, with the quoted field
 * description in the error message. The held target is the only state: it is set by the
 * constructor and cleared by the first unbind.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ProductsGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  private ProductsGridAdapter.ViewHolder target;

  public ProductsGridAdapter$ViewHolder_ViewBinding(ProductsGridAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.oldPriceTextView = Utils.findRequiredViewAsType(source, R.id.oldPriceTextView, "field 'oldPriceTextView'", TextView.class);
    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.stockTextView, "field 'stockTextView'", TextView.class);
    // The divider and the other plain View fields use the untyped lookup, since they need no
    // TextView or ImageView cast.
    target.stockTextViewDivider = Utils.findRequiredView(source, R.id.stockTextViewDivider, "field 'stockTextViewDivider'");
    // The field name and the id differ here: discountTextView is bound to the view with id
    // discountPercentageLabel.
    target.discountTextView = Utils.findRequiredViewAsType(source, R.id.discountPercentageLabel, "field 'discountTextView'", TextView.class);
    target.actionTextView = Utils.findRequiredViewAsType(source, R.id.actionTextView, "field 'actionTextView'", TextView.class);
    target.clockIconTextView = Utils.findRequiredViewAsType(source, R.id.clockIconTextView, "field 'clockIconTextView'", TextView.class);
    target.prepTimeLabelTextView = Utils.findRequiredViewAsType(source, R.id.prepTimeLabelTextView, "field 'prepTimeLabelTextView'", TextView.class);
    target.prepTimeValueTextView = Utils.findRequiredViewAsType(source, R.id.prepTimeValueTextView, "field 'prepTimeValueTextView'", TextView.class);
    target.prepTimeUnitTextView = Utils.findRequiredViewAsType(source, R.id.prepTimeUnitTextView, "field 'prepTimeUnitTextView'", TextView.class);
    target.lineDeviderView = Utils.findRequiredView(source, R.id.lineDeviderView, "field 'lineDeviderView'");
    target.minPreorderTimeLabelTextView = Utils.findRequiredViewAsType(source, R.id.minPreorderTimeLabelTextView, "field 'minPreorderTimeLabelTextView'", TextView.class);
    target.minPreorderTimeValueTextView = Utils.findRequiredViewAsType(source, R.id.minPreorderTimeValueTextView, "field 'minPreorderTimeValueTextView'", TextView.class);
    target.minPreorderTimeUnitTextView = Utils.findRequiredViewAsType(source, R.id.minPreorderTimeUnitTextView, "field 'minPreorderTimeUnitTextView'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  public void unbind() {
    ProductsGridAdapter.ViewHolder target = this.target;
    // A second unbind on the same binding throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so the binding is already marked cleared
    // when the fields are reset.
    this.target = null;

    target.imageView = null;
    target.titleTextView = null;
    target.priceTextView = null;
    target.oldPriceTextView = null;
    target.stockTextView = null;
    target.stockTextViewDivider = null;
    target.discountTextView = null;
    target.actionTextView = null;
    target.clockIconTextView = null;
    target.prepTimeLabelTextView = null;
    target.prepTimeValueTextView = null;
    target.prepTimeUnitTextView = null;
    target.lineDeviderView = null;
    target.minPreorderTimeLabelTextView = null;
    target.minPreorderTimeValueTextView = null;
    target.minPreorderTimeUnitTextView = null;
    target.separator = null;
  }
}
