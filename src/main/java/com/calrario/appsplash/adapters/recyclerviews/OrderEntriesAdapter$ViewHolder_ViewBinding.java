/*
 * Looks up the separator, image, title, extras, configuration, price and quantity views of an
 * OrderEntriesAdapter row by id and assigns each to the matching holder field. unbind later clears
 * every one of them. Together these give the holder its view references without manual lookups.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class OrderEntriesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderEntriesAdapter.ViewHolder target;

  public OrderEntriesAdapter$ViewHolder_ViewBinding(OrderEntriesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each findRequired lookup fails if the layout lacks the id, so a mismatched row layout breaks
    // as soon as a holder is created.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.extrasLabel = Utils.findRequiredViewAsType(source, R.id.extrasLabel, "field 'extrasLabel'", TextView.class);
    target.extrasTextView = Utils.findRequiredViewAsType(source, R.id.extrasTextView, "field 'extrasTextView'", TextView.class);
    target.configurationTextView = Utils.findRequiredViewAsType(source, R.id.configurationTextView, "field 'configurationTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.quantityTextView = Utils.findRequiredViewAsType(source, R.id.quantityTextView, "field 'quantityTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderEntriesAdapter.ViewHolder target = this.target;
    // target serves as the bound flag: it is cleared first so a second unbind throws, and then
    // each view field is nulled so the holder no longer holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.separator = null;
    target.imageView = null;
    target.titleTextView = null;
    target.extrasLabel = null;
    target.extrasTextView = null;
    target.configurationTextView = null;
    target.priceTextView = null;
    target.quantityTextView = null;
  }
}
