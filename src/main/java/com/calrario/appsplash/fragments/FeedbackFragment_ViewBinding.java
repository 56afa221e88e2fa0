/*
 * Connects FeedbackFragment's bound fields to its layout: the constructor looks up each view by
 * ID, requires it to exist with the stated type, and stores it in the fragment, while unbind
 * clears those fields and the stored target.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    this.target = target;

    target.messageEditText = Utils.findRequiredViewAsType(source, R.id.messageEditText, "field 'messageEditText'", EditText.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.feedback_button, "field 'sendButton'", Button.class);
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // A second unbind finds the target already null and throws, so unbinding happens at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageEditText = null;
    target.nameEditText = null;
    target.emailEditText = null;
    target.descriptionTextView = null;
    target.sendButton = null;
  }
}
