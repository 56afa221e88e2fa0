/*
 * Connects the date range dialog's view fields to their views and clears them again. The
 * constructor looks up each id in the given root view, requires the view to be present and of the
 * stated type, and assigns it to the target's field. unbind sets every one of those fields back to
 * null and drops the target reference.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.edmodo.rangebar.RangeBar;

public class DateRangeDialogFragment_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind, so a null value marks bindings that were already cleared.
   */
  private DateRangeDialogFragment target;

  public DateRangeDialogFragment_ViewBinding(DateRangeDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the layout or
    // belongs to a view of another type, so the layout and the field types must stay in step.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", Button.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
    target.rangeBar = Utils.findRequiredViewAsType(source, R.id.rangeBar, "field 'rangeBar'", RangeBar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.startDateTextView = Utils.findRequiredViewAsType(source, R.id.startDateTextView, "field 'startDateTextView'", TextView.class);
    target.startTimeTextView = Utils.findRequiredViewAsType(source, R.id.startTimeTextView, "field 'startTimeTextView'", TextView.class);
    target.arrowIcon = Utils.findRequiredViewAsType(source, R.id.arrowIcon, "field 'arrowIcon'", TextView.class);
    target.endDateTextView = Utils.findRequiredViewAsType(source, R.id.endDateTextView, "field 'endDateTextView'", TextView.class);
    target.endTimeTextView = Utils.findRequiredViewAsType(source, R.id.endTimeTextView, "field 'endTimeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    DateRangeDialogFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.okButton = null;
    target.cancelButton = null;
    target.rangeBar = null;
    target.titleTextView = null;
    target.startDateTextView = null;
    target.startTimeTextView = null;
    target.arrowIcon = null;
    target.endDateTextView = null;
    target.endTimeTextView = null;
  }
}
