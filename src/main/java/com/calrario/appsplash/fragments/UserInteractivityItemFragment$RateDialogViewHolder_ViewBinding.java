/*
 * Fills the rating dialog's holder the same way the header binding fills the header. The
 * constructor sets four type-checked fields from source by id. unbind clears those fields and the
 * target, and throws if it is called a second time.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class UserInteractivityItemFragment$RateDialogViewHolder_ViewBinding implements Unbinder {
  private UserInteractivityItemFragment.RateDialogViewHolder target;

  public UserInteractivityItemFragment$RateDialogViewHolder_ViewBinding(
      UserInteractivityItemFragment.RateDialogViewHolder target, View source) {
    this.target = target;

    // When bound through ButterKnife.bind(this, dialog), source is the dialog window's decor view,
    // so these ids must be in the dialog's content layout.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", LinearLayout.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", Button.class);
  }

  @Override
  public void unbind() {
    UserInteractivityItemFragment.RateDialogViewHolder target = this.target;
    // The cleared target marks the binding as used. Any further unbind fails fast instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.ratingBar = null;
    target.cancelButton = null;
    target.okButton = null;
  }
}
