/*
 * Connects the four fields of UserInteractivityItemAdapter.RateDialogViewHolder to the views of
 * the rating dialog's content, and can release them again. ButterKnife.bind(this, dialog) passes
 * the dialog's window view as source, so the dialog's content must already be set when the holder
 * is built. unbind nulls the four fields and rejects a repeated call.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class UserInteractivityItemAdapter$RateDialogViewHolder_ViewBinding implements Unbinder {
  private UserInteractivityItemAdapter.RateDialogViewHolder target;

  public UserInteractivityItemAdapter$RateDialogViewHolder_ViewBinding(
      UserInteractivityItemAdapter.RateDialogViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the dialog layout lacks the id or holds a
    // view of another class.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", LinearLayout.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", Button.class);
  }

  @Override
  public void unbind() {
    UserInteractivityItemAdapter.RateDialogViewHolder target = this.target;
    // Reaching here with a null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.ratingBar = null;
    target.cancelButton = null;
    target.okButton = null;
  }
}
