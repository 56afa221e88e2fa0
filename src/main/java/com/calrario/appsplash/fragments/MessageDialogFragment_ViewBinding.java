/*
 * Binds MessageDialogFragment's three view fields from a root view by id and later clears them.
 * The constructor fails if a view is missing or of the wrong type. unbind nulls the fields and may
 * run only once; a second call throws IllegalStateException.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class MessageDialogFragment_ViewBinding implements Unbinder {
  private MessageDialogFragment target;

  public MessageDialogFragment_ViewBinding(MessageDialogFragment target, View source) {
    this.target = target;

    // Each string names the field, for use in the error raised when the view is missing or has the
    // wrong type.
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.messageTextView, "field 'messageTextView'", TextView.class);
    target.confirmTextView = Utils.findRequiredViewAsType(source, R.id.confirmTextView, "field 'confirmTextView'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MessageDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeat unbind call hit the exception above.
    this.target = null;

    target.messageTextView = null;
    target.confirmTextView = null;
    target.rootLayout = null;
  }
}
