/*
 * Looks up each of PointsHistoryFragment's five view fields by ID in an inflated root, casting
 * each to its expected type, and clears them again on unbind so the fragment stops holding the
 * views.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PointsHistoryFragment_ViewBinding implements Unbinder {
  private PointsHistoryFragment target;

  /**
   * Every lookup is required and typed: a missing ID or a view of another class makes
   * findRequiredViewAsType fail, naming the quoted field in its message.
   */
  public PointsHistoryFragment_ViewBinding(PointsHistoryFragment target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", LinearLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", LinearLayout.class);
    target.headerLabelTextView = Utils.findRequiredViewAsType(source, R.id.headerLabelTextView, "field 'headerLabelTextView'", TextView.class);
    target.availablePointsTextView = Utils.findRequiredViewAsType(source, R.id.availablePointsTextView, "field 'availablePointsTextView'", TextView.class);
    target.pointsListView = Utils.findRequiredViewAsType(source, R.id.pointsListView, "field 'pointsListView'", ListView.class);
  }

  @Override
  public void unbind() {
    PointsHistoryFragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind call reaches this throw
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.headerLayout = null;
    target.headerLabelTextView = null;
    target.availablePointsTextView = null;
    target.pointsListView = null;
  }
}
