/*
 * Connects the view fields of a CheckInFragment to the views of its inflated layout and later
 * releases them. The constructor finds each view by id, checks its type and assigns it to the
 * matching field. unbind clears every one of those fields.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class CheckInFragment_ViewBinding implements Unbinder {
  private CheckInFragment target;

  /**
   * Each lookup names its field, so a missing or wrongly typed view fails with a message pointing
   * at that field.
   */
  public CheckInFragment_ViewBinding(CheckInFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.checkinLayout = Utils.findRequiredViewAsType(source, R.id.checkinLayout, "field 'checkinLayout'", LinearLayout.class);
    target.notesEditText = Utils.findRequiredViewAsType(source, R.id.notesEditText, "field 'notesEditText'", EditText.class);
    target.takePhotoButton = Utils.findRequiredViewAsType(source, R.id.takePhotoButton, "field 'takePhotoButton'", Button.class);
    target.checkinButton = Utils.findRequiredViewAsType(source, R.id.checkinButton, "field 'checkinButton'", Button.class);
    target.formLayout = Utils.findRequiredViewAsType(source, R.id.formLayout, "field 'formLayout'", LinearLayout.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.checkoutButton = Utils.findRequiredViewAsType(source, R.id.checkoutButton, "field 'checkoutButton'", Button.class);
    target.checkoutLayout = Utils.findRequiredViewAsType(source, R.id.checkoutLayout, "field 'checkoutLayout'", RelativeLayout.class);
    target.chronometer = Utils.findRequiredViewAsType(source, butterknife.R.id.chronometer, "field 'chronometer'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckInFragment target = this.target;
    // target is cleared before the fields, so a second unbind call hits this check and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.imageView = null;
    target.checkinLayout = null;
    target.notesEditText = null;
    target.takePhotoButton = null;
    target.checkinButton = null;
    target.formLayout = null;
    target.descriptionTextView = null;
    target.checkoutButton = null;
    target.checkoutLayout = null;
    target.chronometer = null;
  }
}
