/*
 * Connects the address form dialog's view fields to the views in its inflated layout and clears
 * them again. The constructor looks up each id in source and stores the view on the target; a
 * missing view, or one of another type, makes the lookup throw with the field named in the
 * message. unbind nulls every field and drops the target, so a second call throws.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class DeliveryAddressDialogFragment_ViewBinding implements Unbinder {
  private DeliveryAddressDialogFragment target;

  public DeliveryAddressDialogFragment_ViewBinding(DeliveryAddressDialogFragment target,
      View source) {
    this.target = target;

    target.hintTextView = Utils.findRequiredViewAsType(source, R.id.hintTextView, "field 'hintTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.addressAutocomplete = Utils.findRequiredViewAsType(source, R.id.addressAutocomplete, "field 'addressAutocomplete'", AutoCompleteTextView.class);
    target.apartmentEditText = Utils.findRequiredViewAsType(source, R.id.apartmentEditText, "field 'apartmentEditText'", EditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'phoneEditText'", EditText.class);
    target.infoEditText = Utils.findRequiredViewAsType(source, R.id.infoEditText, "field 'infoEditText'", EditText.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'saveButton'", Button.class);
  }

  /**
   * Nulling the fields lets the views be released once the dialog's view is gone, and the cleared
   * target marks this binding as used up.
   */
  @Override
  public void unbind() {
    DeliveryAddressDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintTextView = null;
    target.titleTextView = null;
    target.addressAutocomplete = null;
    target.apartmentEditText = null;
    target.phoneEditText = null;
    target.infoEditText = null;
    target.saveButton = null;
  }
}
