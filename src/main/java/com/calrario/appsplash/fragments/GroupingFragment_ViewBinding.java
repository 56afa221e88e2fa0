/*
 * Links the fragment's two annotated fields to views in its inflated layout: the constructor finds
 * and assigns both, and unbind clears them again.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class GroupingFragment_ViewBinding implements Unbinder {
  private GroupingFragment target;

  public GroupingFragment_ViewBinding(GroupingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or of another type, so the layout has
    // to contain both IDs.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.groupingListView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    GroupingFragment target = this.target;
    // A second unbind throws, since the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.listView = null;
  }
}
