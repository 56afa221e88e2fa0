/*
 * Binds LegalFragment's eight view fields to views found by ID in the inflated layout, and sets
 * all eight back to null on unbind, so the fragment keeps no view references after its view is
 * gone.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class LegalFragment_ViewBinding implements Unbinder {
  private LegalFragment target;

  @UiThread
  public LegalFragment_ViewBinding(LegalFragment target, View source) {
    this.target = target;

    // Typed lookups check the view's class against the field type, and a missing view throws with
    // the field name in the message.
    target.termsConditionsLayout = Utils.findRequiredViewAsType(source, R.id.termsConditionsLayout, "field 'termsConditionsLayout'", LinearLayout.class);
    target.termsConditionsIcon = Utils.findRequiredViewAsType(source, R.id.termsConditionsIcon, "field 'termsConditionsIcon'", TextView.class);
    target.termsConditionsLabel = Utils.findRequiredViewAsType(source, R.id.termsConditionsLabel, "field 'termsConditionsLabel'", TextView.class);
    // The separators are plain View fields, so they are fetched without a type check.
    target.termsConditionsSeparator = Utils.findRequiredView(source, R.id.termsConditionsSeparator, "field 'termsConditionsSeparator'");
    target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.privacyLayout, "field 'privacyLayout'", LinearLayout.class);
    target.privacyIcon = Utils.findRequiredViewAsType(source, R.id.privacyIcon, "field 'privacyIcon'", TextView.class);
    target.privacyLabel = Utils.findRequiredViewAsType(source, R.id.privacyLabel, "field 'privacyLabel'", TextView.class);
    target.privacySeparator = Utils.findRequiredView(source, R.id.privacySeparator, "field 'privacySeparator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LegalFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of setting the fields to null a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.termsConditionsLayout = null;
    target.termsConditionsIcon = null;
    target.termsConditionsLabel = null;
    target.termsConditionsSeparator = null;
    target.privacyLayout = null;
    target.privacyIcon = null;
    target.privacyLabel = null;
    target.privacySeparator = null;
  }
}
