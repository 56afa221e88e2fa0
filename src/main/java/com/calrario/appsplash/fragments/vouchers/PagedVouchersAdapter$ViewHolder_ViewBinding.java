/*
 * Finds the title, description, expiration icon and text, day, month and two divider views in a
 * voucher row and assigns them to the row holder. unbind nulls every one of them and drops the
 * target, so a further unbind throws IllegalStateException.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PagedVouchersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PagedVouchersAdapter.ViewHolder target;

  public PagedVouchersAdapter$ViewHolder_ViewBinding(PagedVouchersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // If any id is absent from the inflated layout, or the view has a different type, the lookup
    // throws and the holder cannot be built.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.expirationIconTextView = Utils.findRequiredViewAsType(source, R.id.expirationIconTextView, "field 'expirationIconTextView'", TextView.class);
    target.expirationTextView = Utils.findRequiredViewAsType(source, R.id.expirationTextView, "field 'expirationTextView'", TextView.class);
    target.dayTextView = Utils.findRequiredViewAsType(source, R.id.dayTextView, "field 'dayTextView'", TextView.class);
    target.monthTextView = Utils.findRequiredViewAsType(source, R.id.monthTextView, "field 'monthTextView'", TextView.class);
    // The dividers are only colored, never given text, so they are looked up as plain Views
    // without a type check.
    target.verticalDivider = Utils.findRequiredView(source, R.id.verticalDivider, "field 'verticalDivider'");
    target.horizontalDivider = Utils.findRequiredView(source, R.id.horizontalDivider, "field 'horizontalDivider'");
  }

  @Override
  public void unbind() {
    PagedVouchersAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.expirationIconTextView = null;
    target.expirationTextView = null;
    target.dayTextView = null;
    target.monthTextView = null;
    target.verticalDivider = null;
    target.horizontalDivider = null;
  }
}
