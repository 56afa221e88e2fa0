/*
 * Connects FulfilmentTimeFragment's view fields to the views in its inflated layout, and later
 * clears them. The constructor looks up each view by id in the given root and assigns it to the
 * matching field. unbind sets every one of those fields back to null and can run only once per
 * binding.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.calrario.appsplash.views.FontawesomeTextView;

public class FulfilmentTimeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. unbind sets it to null, which marks the binding as cleared.
   */
  private FulfilmentTimeFragment target;

  public FulfilmentTimeFragment_ViewBinding(FulfilmentTimeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is missing from source
    // or the view is not of the given class. A layout mismatch therefore shows up at bind time
    // rather than as a null field later.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", RelativeLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.asapLayout = Utils.findRequiredViewAsType(source, R.id.asapLayout, "field 'asapLayout'", RelativeLayout.class);
    target.asapIcon = Utils.findRequiredViewAsType(source, R.id.asapIcon, "field 'asapIcon'", TextView.class);
    target.asapTextView = Utils.findRequiredViewAsType(source, R.id.asapTextView, "field 'asapTextView'", TextView.class);
    target.asapDescTextView = Utils.findRequiredViewAsType(source, R.id.asapDescTextView, "field 'asapDescTextView'", TextView.class);
    // Dividers are plain View fields, so the lookup needs no type check.
    target.asapDivider = Utils.findRequiredView(source, R.id.asapDivider, "field 'asapDivider'");
    target.timeSpinner = Utils.findRequiredViewAsType(source, R.id.timeSpinner, "field 'timeSpinner'", Spinner.class);
    target.laterLayout = Utils.findRequiredViewAsType(source, R.id.laterLayout, "field 'laterLayout'", RelativeLayout.class);
    target.laterIcon = Utils.findRequiredViewAsType(source, R.id.laterIcon, "field 'laterIcon'", TextView.class);
    target.laterTextView = Utils.findRequiredViewAsType(source, R.id.laterTextView, "field 'laterTextView'", TextView.class);
    target.laterDescTextView = Utils.findRequiredViewAsType(source, R.id.laterDescTextView, "field 'laterDescTextView'", TextView.class);
    target.laterDivider = Utils.findRequiredView(source, R.id.laterDivider, "field 'laterDivider'");
    target.currentlyClosedLayout = Utils.findRequiredViewAsType(source, R.id.currentlyClosedLayout, "field 'currentlyClosedLayout'", LinearLayout.class);
    target.currentlyClosedIcon = Utils.findRequiredViewAsType(source, R.id.currentlyClosedIcon, "field 'currentlyClosedIcon'", FontawesomeTextView.class);
    target.currentlyClosedTextView = Utils.findRequiredViewAsType(source, R.id.currentlyClosedTextView, "field 'currentlyClosedTextView'", TextView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.nextButton, "field 'nextButton'", Button.class);
  }

  @Override
  public void unbind() {
    FulfilmentTimeFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the view hierarchy, so those views
    // can be garbage-collected once nothing else holds them.
    target.containerLayout = null;
    target.titleTextView = null;
    target.asapLayout = null;
    target.asapIcon = null;
    target.asapTextView = null;
    target.asapDescTextView = null;
    target.asapDivider = null;
    target.timeSpinner = null;
    target.laterLayout = null;
    target.laterIcon = null;
    target.laterTextView = null;
    target.laterDescTextView = null;
    target.laterDivider = null;
    target.currentlyClosedLayout = null;
    target.currentlyClosedIcon = null;
    target.currentlyClosedTextView = null;
    target.nextButton = null;
  }
}
