/*
 * Binds the title text and divider view of a grouping row holder by id, and clears both on unbind.
 * A missing or wrongly typed view fails binding, and a second unbind throws because the target is
 * already cleared.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class GroupingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupingAdapter.ViewHolder target;

  public GroupingAdapter$ViewHolder_ViewBinding(GroupingAdapter.ViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    GroupingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.divider = null;
  }
}
