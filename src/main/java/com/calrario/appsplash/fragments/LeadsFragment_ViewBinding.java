/*
 * Binds LeadsFragment's list and add button to views found by ID in the inflated layout, and
 * clears those fields again on unbind.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class LeadsFragment_ViewBinding implements Unbinder {
  private LeadsFragment target;

  @UiThread
  public LeadsFragment_ViewBinding(LeadsFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the view is missing or has the wrong type.
    target.leadsRecyclerView = Utils.findRequiredViewAsType(source, R.id.leadsRecyclerView, "field 'leadsRecyclerView'", RecyclerView.class);
    target.addLeadButton = Utils.findRequiredViewAsType(source, R.id.addLeadButton, "field 'addLeadButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeadsFragment target = this.target;
    // A second unbind throws, since the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leadsRecyclerView = null;
    target.addLeadButton = null;
  }
}
