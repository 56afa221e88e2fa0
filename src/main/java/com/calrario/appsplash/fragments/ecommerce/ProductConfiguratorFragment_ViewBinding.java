/*
 * Looks up ProductConfiguratorFragment's six bound views by ID in the inflated root, casting each
 * to its declared type, and nulls them on unbind so the fragment no longer references them.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ProductConfiguratorFragment_ViewBinding implements Unbinder {
  private ProductConfiguratorFragment target;

  /**
   * Assigns the fragment's fields directly, so they cannot be private to the fragment. Each lookup
   * fails if its ID is missing or the view has another class, naming the field in the message.
   */
  public ProductConfiguratorFragment_ViewBinding(ProductConfiguratorFragment target,
      View source) {
    this.target = target;

    target.configuratorListView = Utils.findRequiredViewAsType(source, R.id.configuratorListView, "field 'configuratorListView'", ListView.class);
    target.addToCartButton = Utils.findRequiredViewAsType(source, R.id.addToCartButton, "field 'addToCartButton'", Button.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", RelativeLayout.class);
    target.productNameTextView = Utils.findRequiredViewAsType(source, R.id.productNameTextView, "field 'productNameTextView'", TextView.class);
    target.productFeaturesTextView = Utils.findRequiredViewAsType(source, R.id.productFeaturesTextView, "field 'productFeaturesTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductConfiguratorFragment target = this.target;
    // target is cleared before the fields, so calling unbind a second time throws here instead of
    // repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.configuratorListView = null;
    target.addToCartButton = null;
    target.headerLayout = null;
    target.productNameTextView = null;
    target.productFeaturesTextView = null;
    target.priceTextView = null;
  }
}
