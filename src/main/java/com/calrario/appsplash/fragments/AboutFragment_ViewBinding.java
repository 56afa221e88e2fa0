/*
 * Connects an AboutFragment to the views of its inflated layout and later disconnects it. The
 * constructor looks up each of the sixteen annotated fields by id in the source view and casts it
 * to its declared type, and unbind clears them all again. Construction must come before unbind,
 * and unbind may run only once.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class AboutFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the bindings as cleared.
   */
  private AboutFragment target;

  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type fails at once with an
    // exception naming the field from the quoted text.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.aboutTitle, "field 'titleTextView'", TextView.class);
    target.missionTextView = Utils.findRequiredViewAsType(source, R.id.missionText, "field 'missionTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.aboutText, "field 'descriptionTextView'", TextView.class);
    target.phoneIconTextView = Utils.findRequiredViewAsType(source, R.id.phoneIconTextView, "field 'phoneIconTextView'", TextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.phoneTextView, "field 'phoneTextView'", TextView.class);
    target.phoneArrowTextView = Utils.findRequiredViewAsType(source, R.id.phoneArrowTextView, "field 'phoneArrowTextView'", TextView.class);
    target.emailIconTextView = Utils.findRequiredViewAsType(source, R.id.emailIconTextView, "field 'emailIconTextView'", TextView.class);
    target.emailArrowTextView = Utils.findRequiredViewAsType(source, R.id.emailArrowTextView, "field 'emailArrowTextView'", TextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.emailTextView, "field 'emailTextView'", TextView.class);
    target.urlIconTextView = Utils.findRequiredViewAsType(source, R.id.urlIconTextView, "field 'urlIconTextView'", TextView.class);
    target.urlArrowTextView = Utils.findRequiredViewAsType(source, R.id.urlArrowTextView, "field 'urlArrowTextView'", TextView.class);
    target.urlTextView = Utils.findRequiredViewAsType(source, R.id.urlTextView, "field 'urlTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.aboutImage, "field 'imageView'", ImageView.class);
    target.urlLayout = Utils.findRequiredViewAsType(source, R.id.urlLayout, "field 'urlLayout'", LinearLayout.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phoneLayout, "field 'phoneLayout'", LinearLayout.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.emailLayout, "field 'emailLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the destroyed view hierarchy while
    // the fragment itself lives on.
    target.titleTextView = null;
    target.missionTextView = null;
    target.descriptionTextView = null;
    target.phoneIconTextView = null;
    target.phoneTextView = null;
    target.phoneArrowTextView = null;
    target.emailIconTextView = null;
    target.emailArrowTextView = null;
    target.emailTextView = null;
    target.urlIconTextView = null;
    target.urlArrowTextView = null;
    target.urlTextView = null;
    target.imageView = null;
    target.urlLayout = null;
    target.phoneLayout = null;
    target.emailLayout = null;
  }
}
