/*
 * Binds the type label, the option spinner and its caret text to the product feature row holder,
 * and clears them on unbind. ButterKnife.bind in the holder's constructor reaches this class.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ProductFeaturesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductFeaturesAdapter.ViewHolder target;

  public ProductFeaturesAdapter$ViewHolder_ViewBinding(ProductFeaturesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.typeTextView = Utils.findRequiredViewAsType(source, R.id.typeTextView, "field 'typeTextView'", TextView.class);
    // Each lookup throws if the id is missing from the layout or the view has another type, here
    // anything other than a Spinner.
    target.valuesSpinner = Utils.findRequiredViewAsType(source, R.id.valuesSpinner, "field 'valuesSpinner'", Spinner.class);
    target.valuesSpinnerCaret = Utils.findRequiredViewAsType(source, R.id.valuesSpinnerCaret, "field 'valuesSpinnerCaret'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductFeaturesAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeTextView = null;
    target.valuesSpinner = null;
    target.valuesSpinnerCaret = null;
  }
}
