/*
 * Wires an EditProfileFragment to the views of an inflated layout and later detaches them again.
 * The constructor looks up each view by resource id inside the source view and stores it straight
 * into a field of the fragment, failing at once if a view is absent or of another type. unbind
 * reverses this by clearing the stored fragment reference and every field the constructor filled.
 * The constructor must run before the fragment reads these fields, and unbind succeeds only once
 * per binding.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * Implements ButterKnife's Unbinder so the owner can keep this object and release all view
 * bindings with a single call.
 */
public class EditProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields were filled; unbind sets it to null and uses that null as the sign
   * that the bindings are already cleared.
   */
  private EditProfileFragment target;

  /**
   * Fields of target are assigned directly, so they must be accessible from this package and of
   * the types named in each lookup. source is the root searched for every id, and a view outside
   * it counts as missing.
   */
  public EditProfileFragment_ViewBinding(EditProfileFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException when the id is not found or the view
    // cannot be cast to the given class; the quoted description is what that message names, so a
    // broken layout fails here rather than with a later null.
    target.profilePhotoLayout = Utils.findRequiredViewAsType(source, R.id.profilePhotoLayout, "field 'profilePhotoLayout'", RelativeLayout.class);
    target.addPhotoTextView = Utils.findRequiredViewAsType(source, R.id.addPhotoTextView, "field 'addPhotoTextView'", TextView.class);
    target.profilePhotoImageView = Utils.findRequiredViewAsType(source, R.id.profilePhotoImageView, "field 'profilePhotoImageView'", ImageView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.firstNameEditText, "field 'firstNameEditText'", EditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.lastNameEditText, "field 'lastNameEditText'", EditText.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.addressLayout, "field 'addressLayout'", LinearLayout.class);
    target.addressEditText = Utils.findRequiredViewAsType(source, R.id.addressEditText, "field 'addressEditText'", EditText.class);
    target.countryEditText = Utils.findRequiredViewAsType(source, R.id.countryEditText, "field 'countryEditText'", EditText.class);
    target.stateEditText = Utils.findRequiredViewAsType(source, R.id.stateEditText, "field 'stateEditText'", EditText.class);
    // The id looked up here is cityAutocomplete, not cityEditText, so renaming either the layout
    // id or the field must keep this pairing; the view found must still be an EditText or a
    // subclass of one.
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.cityAutocomplete, "field 'cityEditText'", EditText.class);
    target.streetEditText = Utils.findRequiredViewAsType(source, R.id.streetEditText, "field 'streetEditText'", EditText.class);
    target.streetNumberEditText = Utils.findRequiredViewAsType(source, R.id.streetNumberEditText, "field 'streetNumberEditText'", EditText.class);
    target.zipEditText = Utils.findRequiredViewAsType(source, R.id.zipEditText, "field 'zipEditText'", EditText.class);
    target.homePhoneEditText = Utils.findRequiredViewAsType(source, R.id.homePhoneEditText, "field 'homePhoneEditText'", EditText.class);
    target.workPhoneEditText = Utils.findRequiredViewAsType(source, R.id.workPhoneEditText, "field 'workPhoneEditText'", EditText.class);
    target.cellPhoneEditText = Utils.findRequiredViewAsType(source, R.id.cellPhoneEditText, "field 'cellPhoneEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    // The birthday section is bound as three containers, each with its Spinner and a TextView
    // caret, in day, month, year order; all of them must be present in the layout.
    target.dobLayout = Utils.findRequiredViewAsType(source, R.id.dobLayout, "field 'dobLayout'", LinearLayout.class);
    target.birthdayTextView = Utils.findRequiredViewAsType(source, R.id.birthdayTextView, "field 'birthdayTextView'", TextView.class);
    target.dayLayout = Utils.findRequiredViewAsType(source, R.id.dayLayout, "field 'dayLayout'", RelativeLayout.class);
    target.daySpinner = Utils.findRequiredViewAsType(source, R.id.daySpinner, "field 'daySpinner'", Spinner.class);
    target.daySpinnerCaret = Utils.findRequiredViewAsType(source, R.id.daySpinnerCaret, "field 'daySpinnerCaret'", TextView.class);
    target.monthLayout = Utils.findRequiredViewAsType(source, R.id.monthLayout, "field 'monthLayout'", RelativeLayout.class);
    target.monthSpinner = Utils.findRequiredViewAsType(source, R.id.monthSpinner, "field 'monthSpinner'", Spinner.class);
    target.monthSpinnerCaret = Utils.findRequiredViewAsType(source, R.id.monthSpinnerCaret, "field 'monthSpinnerCaret'", TextView.class);
    target.yearLayout = Utils.findRequiredViewAsType(source, R.id.yearLayout, "field 'yearLayout'", RelativeLayout.class);
    target.yearSpinner = Utils.findRequiredViewAsType(source, R.id.yearSpinner, "field 'yearSpinner'", Spinner.class);
    target.yearSpinnerCaret = Utils.findRequiredViewAsType(source, R.id.yearSpinnerCaret, "field 'yearSpinnerCaret'", TextView.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'saveButton'", Button.class);
    target.personalInfoTextView = Utils.findRequiredViewAsType(source, R.id.personalInfoTextView, "field 'personalInfoTextView'", TextView.class);
    target.contactInfoTextView = Utils.findRequiredViewAsType(source, R.id.contactInfoTextView, "field 'contactInfoTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    // The company fields are required like the rest, so a layout without the company section
    // cannot be bound by this class.
    target.companyNameEditText = Utils.findRequiredViewAsType(source, R.id.companyNameEditText, "field 'companyNameEditText'", EditText.class);
    target.companyAddressEditText = Utils.findRequiredViewAsType(source, R.id.companyAddressEditText, "field 'companyAddressEditText'", EditText.class);
    target.companyPhoneEditText = Utils.findRequiredViewAsType(source, R.id.companyPhoneEditText, "field 'companyPhoneEditText'", EditText.class);
    target.companyEmailEditText = Utils.findRequiredViewAsType(source, R.id.companyEmailEditText, "field 'companyEmailEditText'", EditText.class);
    target.companyStateEditText = Utils.findRequiredViewAsType(source, R.id.companyStateEditText, "field 'companyStateEditText'", EditText.class);
    target.companyCityEditText = Utils.findRequiredViewAsType(source, R.id.companyCityEditText, "field 'companyCityEditText'", EditText.class);
    target.companyVatEditText = Utils.findRequiredViewAsType(source, R.id.companyVatEditText, "field 'companyVatEditText'", EditText.class);
    target.companyRegistrationEditText = Utils.findRequiredViewAsType(source, R.id.companyRegistrationEditText, "field 'companyRegistrationEditText'", EditText.class);
    // Last lookup; if any earlier lookup threw, the fields assigned before it stay set on target
    // and the constructor never completes.
    target.companyTextView = Utils.findRequiredViewAsType(source, R.id.companyTextView, "field 'companyTextView'", TextView.class);
  }

  /**
   * Clears every field the constructor assigned, so the fragment keeps no references to the
   * layout's views after this call.
   */
  @Override
  public void unbind() {
    // Reads the field into a local so this.target can be cleared while the view fields are still
    // reached through the local.
    EditProfileFragment target = this.target;
    // A second call finds target already null and throws, so a double release shows up as an error
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops this object's link to the fragment, so the binding itself no longer keeps the fragment
    // reachable.
    this.target = null;

    // Each field is set back to null in the same order it was assigned; fragment code reading
    // these fields after unbind sees null rather than a view from the old layout.
    target.profilePhotoLayout = null;
    target.addPhotoTextView = null;
    target.profilePhotoImageView = null;
    target.nameEditText = null;
    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.addressLayout = null;
    target.addressEditText = null;
    target.countryEditText = null;
    target.stateEditText = null;
    target.cityEditText = null;
    target.streetEditText = null;
    target.streetNumberEditText = null;
    target.zipEditText = null;
    target.homePhoneEditText = null;
    target.workPhoneEditText = null;
    target.cellPhoneEditText = null;
    target.emailEditText = null;
    target.dobLayout = null;
    target.birthdayTextView = null;
    target.dayLayout = null;
    target.daySpinner = null;
    target.daySpinnerCaret = null;
    target.monthLayout = null;
    target.monthSpinner = null;
    target.monthSpinnerCaret = null;
    target.yearLayout = null;
    target.yearSpinner = null;
    target.yearSpinnerCaret = null;
    target.saveButton = null;
    target.personalInfoTextView = null;
    target.contactInfoTextView = null;
    target.addressTextView = null;
    target.companyNameEditText = null;
    target.companyAddressEditText = null;
    target.companyPhoneEditText = null;
    target.companyEmailEditText = null;
    target.companyStateEditText = null;
    target.companyCityEditText = null;
    target.companyVatEditText = null;
    target.companyRegistrationEditText = null;
    // Last field cleared; this list must match the constructor's, or a view assigned there would
    // stay referenced after unbind.
    target.companyTextView = null;
  }
}
