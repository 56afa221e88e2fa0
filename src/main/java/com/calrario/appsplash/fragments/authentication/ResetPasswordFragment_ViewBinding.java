/*
 * Binds the reset-password screen's four views into the fragment's fields by id, and each lookup
 * throws if its view is missing or of the wrong type. unbind nulls those fields. target doubles as
 * the bound flag, so a second unbind throws IllegalStateException.
 */
package com.calrario.appsplash.fragments.authentication;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ResetPasswordFragment_ViewBinding implements Unbinder {
  private ResetPasswordFragment target;

  public ResetPasswordFragment_ViewBinding(ResetPasswordFragment target, View source) {
    this.target = target;

    target.infoTextView = Utils.findRequiredViewAsType(source, R.id.infoTextView, "field 'infoTextView'", TextView.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.resetButton = Utils.findRequiredViewAsType(source, R.id.resetButton, "field 'resetButton'", Button.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.logoImageView, "field 'logoImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after target is set to null, and that null is what
    // makes any later call fail at the check.
    ResetPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoTextView = null;
    target.emailEditText = null;
    target.resetButton = null;
    target.logoImageView = null;
  }
}
