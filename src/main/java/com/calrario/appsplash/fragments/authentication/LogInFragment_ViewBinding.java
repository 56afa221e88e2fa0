/*
 * Assigns each annotated view field of LogInFragment by looking up its id in the given source view
 * and checking its type, and fails with the quoted field name when a view is missing or of the
 * wrong type. unbind sets all of those fields to null, along with its own target reference, and a
 * second call to unbind throws IllegalStateException.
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

public class LogInFragment_ViewBinding implements Unbinder {
  private LogInFragment target;

  /**
   * Lookups run in field order; a failure on any id ends construction, and the fields assigned
   * before it stay set.
   */
  public LogInFragment_ViewBinding(LogInFragment target, View source) {
    this.target = target;

    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.logoImageView, "field 'logoImageView'", ImageView.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.loginButton, "field 'loginButton'", Button.class);
    target.registerTextView = Utils.findRequiredViewAsType(source, R.id.registerTextView, "field 'registerTextView'", TextView.class);
    target.simpleOrFacebookLoginText = Utils.findRequiredViewAsType(source, R.id.simple_or_facebook_login_text, "field 'simpleOrFacebookLoginText'", TextView.class);
    target.resetPasswordTextView = Utils.findRequiredViewAsType(source, R.id.resetPasswordTextView, "field 'resetPasswordTextView'", TextView.class);
    target.dontHaveAnAccount = Utils.findRequiredViewAsType(source, R.id.dont_have_an_account, "field 'dontHaveAnAccount'", TextView.class);
    // The two divider lines are plain View fields, so they are looked up without a type check.
    target.horisontalLineOne = Utils.findRequiredView(source, R.id.horisontalLine_one, "field 'horisontalLineOne'");
    target.horisontalLineTwo = Utils.findRequiredView(source, R.id.horisontalLine_two, "field 'horisontalLineTwo'");
    target.fbLoginButton = Utils.findRequiredViewAsType(source, R.id.fbLoginButton, "field 'fbLoginButton'", Button.class);
  }

  @Override
  public void unbind() {
    LogInFragment target = this.target;
    // The stored target also works as the bound flag; clearing it before the fields makes any
    // repeated call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoImageView = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.loginButton = null;
    target.registerTextView = null;
    target.simpleOrFacebookLoginText = null;
    target.resetPasswordTextView = null;
    target.dontHaveAnAccount = null;
    target.horisontalLineOne = null;
    target.horisontalLineTwo = null;
    target.fbLoginButton = null;
  }
}
