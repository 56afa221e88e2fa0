/*
 * Binds ProductsFragment's two view fields to the views with those IDs under the given root, and
 * clears them on unbind. Each lookup is required, so a layout missing either ID fails at bind time
 * with a message that names the field. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ProductsFragment_ViewBinding implements Unbinder {
  private ProductsFragment target;

  public ProductsFragment_ViewBinding(ProductsFragment target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", RelativeLayout.class);
    target.categoriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.categoriesRecyclerView, "field 'categoriesRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProductsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeat call fail the check above.
    this.target = null;

    target.containerLayout = null;
    target.categoriesRecyclerView = null;
  }
}
