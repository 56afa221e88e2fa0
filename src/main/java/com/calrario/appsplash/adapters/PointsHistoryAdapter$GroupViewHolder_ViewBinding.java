/*
 * Connects a points-history row holder to its views: the constructor finds the date, points and
 * details views by id in the row, requires each one to be a TextView and stores it in the holder.
 * unbind clears those fields and drops the holder.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PointsHistoryAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private PointsHistoryAdapter.GroupViewHolder target;

  public PointsHistoryAdapter$GroupViewHolder_ViewBinding(PointsHistoryAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.pointsTextView = Utils.findRequiredViewAsType(source, R.id.pointsTextView, "field 'pointsTextView'", TextView.class);
    target.detailsTextView = Utils.findRequiredViewAsType(source, R.id.detailsTextView, "field 'detailsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PointsHistoryAdapter.GroupViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTextView = null;
    target.pointsTextView = null;
    target.detailsTextView = null;
  }
}
