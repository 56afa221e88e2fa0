/*
 * Wires the product row holder's seven view fields to the views with matching ids in an inflated
 * row, and clears them again on unbind. The constructor assigns every field in one pass from the
 * given row view. Unbind nulls the same fields and works only once: it drops its own target
 * reference first, so a second call throws.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PagedProductsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null and then treats null as the sign that the
   * bindings are gone.
   */
  private PagedProductsAdapter.ViewHolder target;

  public PagedProductsAdapter$ViewHolder_ViewBinding(PagedProductsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.oldPriceTextView = Utils.findRequiredViewAsType(source, R.id.oldPriceTextView, "field 'oldPriceTextView'", TextView.class);
    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.stockTextView, "field 'stockTextView'", TextView.class);
    target.actionTextView = Utils.findRequiredViewAsType(source, R.id.actionTextView, "field 'actionTextView'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    PagedProductsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.titleTextView = null;
    target.priceTextView = null;
    target.oldPriceTextView = null;
    target.stockTextView = null;
    target.actionTextView = null;
    target.divider = null;
  }
}
