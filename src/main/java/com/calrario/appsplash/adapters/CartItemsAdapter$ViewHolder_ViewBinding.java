/*
 * Binds the views of a CartItemsAdapter.ViewHolder. The constructor looks up each view by id in
 * source and assigns it to the matching holder field. unbind then nulls those fields and forgets
 * the holder, so each binding can be cleared only once.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class CartItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is the marker that the bindings are gone.
   */
  private CartItemsAdapter.ViewHolder target;

  public CartItemsAdapter$ViewHolder_ViewBinding(CartItemsAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredView fails when the id is absent from source, and the quoted field description
    // goes into its message.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    // The AsType variant also casts the found view to the given class.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.extrasLabel = Utils.findRequiredViewAsType(source, R.id.extrasLabel, "field 'extrasLabel'", TextView.class);
    target.extrasTextView = Utils.findRequiredViewAsType(source, R.id.extrasTextView, "field 'extrasTextView'", TextView.class);
    target.configurationTextView = Utils.findRequiredViewAsType(source, R.id.configurationTextView, "field 'configurationTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.minusTextView = Utils.findRequiredViewAsType(source, R.id.minusTextView, "field 'minusTextView'", TextView.class);
    target.plusTextView = Utils.findRequiredViewAsType(source, R.id.plusTextView, "field 'plusTextView'", TextView.class);
    target.quantityTextView = Utils.findRequiredViewAsType(source, R.id.quantityTextView, "field 'quantityTextView'", TextView.class);
    target.menuTextView = Utils.findRequiredViewAsType(source, R.id.menuTextView, "field 'menuTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CartItemsAdapter.ViewHolder target = this.target;
    // A second unbind call fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.separator = null;
    target.imageView = null;
    target.titleTextView = null;
    target.extrasLabel = null;
    target.extrasTextView = null;
    target.configurationTextView = null;
    target.priceTextView = null;
    target.minusTextView = null;
    target.plusTextView = null;
    target.quantityTextView = null;
    target.menuTextView = null;
  }
}
