/*
 * Finds the text and highlight views of a GroupingCategoriesAdapter row by id, assigns them to the
 * holder, and clears them in unbind.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class GroupingCategoriesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupingCategoriesAdapter.ViewHolder target;

  public GroupingCategoriesAdapter$ViewHolder_ViewBinding(GroupingCategoriesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.highlight = Utils.findRequiredView(source, R.id.highlight, "field 'highlight'");
  }

  @Override
  public void unbind() {
    GroupingCategoriesAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind throw, and nulling the fields drops the holder's
    // references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.highlight = null;
  }
}
