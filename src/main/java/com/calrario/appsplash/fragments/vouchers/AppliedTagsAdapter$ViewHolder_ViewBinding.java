/*
 * Looks up the name text, icon text and root layout views inside an applied-tag row and stores
 * them in the row holder's fields. Unbinding clears those fields and drops the target, so a second
 * unbind throws IllegalStateException.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class AppliedTagsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AppliedTagsAdapter.ViewHolder target;

  public AppliedTagsAdapter$ViewHolder_ViewBinding(AppliedTagsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has a different type, and
    // the error message names the field.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.iconTextView = Utils.findRequiredViewAsType(source, R.id.iconTextView, "field 'iconTextView'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AppliedTagsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.iconTextView = null;
    target.rootLayout = null;
  }
}
