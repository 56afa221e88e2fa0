/*
 * Connects the fields of DeliveryAddressFragment to views in its inflated layout and disconnects
 * them again. The constructor looks up each id in source and assigns the view to the matching
 * field; findRequiredViewAsType throws if an id is missing or the view has another type, naming
 * the field in the message. unbind nulls the same fields so the fragment keeps no views after its
 * layout is gone.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class DeliveryAddressFragment_ViewBinding implements Unbinder {
  private DeliveryAddressFragment target;

  public DeliveryAddressFragment_ViewBinding(DeliveryAddressFragment target, View source) {
    this.target = target;

    target.hintTextView = Utils.findRequiredViewAsType(source, R.id.hintTextView, "field 'hintTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    // addressAutocomplete is bound as EditText, so a plain EditText passes here and only the
    // fragment's later cast to AutoCompleteTextView depends on the exact type.
    target.addressAutocomplete = Utils.findRequiredViewAsType(source, R.id.addressAutocomplete, "field 'addressAutocomplete'", EditText.class);
    target.apartmentEditText = Utils.findRequiredViewAsType(source, R.id.apartmentEditText, "field 'apartmentEditText'", EditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'phoneEditText'", EditText.class);
    target.infoEditText = Utils.findRequiredViewAsType(source, R.id.infoEditText, "field 'infoEditText'", EditText.class);
    target.orasEditText = Utils.findRequiredViewAsType(source, R.id.orasEditText, "field 'orasEditText'", EditText.class);
    target.numarEditText = Utils.findRequiredViewAsType(source, R.id.numarEditText, "field 'numarEditText'", EditText.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'saveButton'", Button.class);
  }

  @Override
  public void unbind() {
    DeliveryAddressFragment target = this.target;
    // A second unbind call fails, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintTextView = null;
    target.titleTextView = null;
    target.addressAutocomplete = null;
    target.apartmentEditText = null;
    target.phoneEditText = null;
    target.infoEditText = null;
    target.orasEditText = null;
    target.numarEditText = null;
    target.saveButton = null;
  }
}
