/*
 * Wires the comment row holder's name, date, comment and divider fields to the matching views in
 * an inflated row. Unbind nulls them and works only once, since the target reference is dropped
 * before the fields are cleared.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class SimpleCommentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SimpleCommentsAdapter.ViewHolder target;

  public SimpleCommentsAdapter$ViewHolder_ViewBinding(SimpleCommentsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.commentTextView = Utils.findRequiredViewAsType(source, R.id.commentTextView, "field 'commentTextView'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    SimpleCommentsAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a repeat call fails instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.dateTextView = null;
    target.commentTextView = null;
    target.divider = null;
  }
}
