/*
 * Finds ProductStockFragment's six bound views by ID in the inflated root and writes them into its
 * fields, then nulls those fields on unbind.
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

public class ProductStockFragment_ViewBinding implements Unbinder {
  private ProductStockFragment target;

  /**
   * Every lookup is required and typed: a missing stockListView, or a view there that is not a
   * ListView, makes the constructor fail with the quoted field name.
   */
  public ProductStockFragment_ViewBinding(ProductStockFragment target, View source) {
    this.target = target;

    target.stockListView = Utils.findRequiredViewAsType(source, R.id.stockListView, "field 'stockListView'", ListView.class);
    target.addToCartButton = Utils.findRequiredViewAsType(source, R.id.addToCartButton, "field 'addToCartButton'", Button.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", RelativeLayout.class);
    target.productNameTextView = Utils.findRequiredViewAsType(source, R.id.productNameTextView, "field 'productNameTextView'", TextView.class);
    target.productFeaturesTextView = Utils.findRequiredViewAsType(source, R.id.productFeaturesTextView, "field 'productFeaturesTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductStockFragment target = this.target;
    // target is nulled before the fields, so a repeated unbind throws here rather than clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stockListView = null;
    target.addToCartButton = null;
    target.headerLayout = null;
    target.productNameTextView = null;
    target.productFeaturesTextView = null;
    target.priceTextView = null;
  }
}
