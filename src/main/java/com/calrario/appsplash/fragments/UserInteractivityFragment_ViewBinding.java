package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Binds UserInteractivityFragment's topic list. The id is required, so a layout without it
 * throws at bind time.
 */
public class UserInteractivityFragment_ViewBinding implements Unbinder {
  private UserInteractivityFragment target;

  public UserInteractivityFragment_ViewBinding(UserInteractivityFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    UserInteractivityFragment target = this.target;
    // Unbinding works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
