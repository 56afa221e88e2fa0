/*
 * Wires the registration screen's views into the fragment and later releases them. The constructor
 * looks up each view by resource id in the inflated layout and stores it in the matching fragment
 * field. unbind clears those same fields and its own reference to the fragment. The constructor
 * must run on an inflated layout before the fragment uses any of these fields, and unbind may run
 * at most once after that, because a second call throws. While bound, the binding holds the
 * fragment in target, and that reference is also the flag that shows whether unbind has already
 * run.
 */
package com.calrario.appsplash.fragments.authentication;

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
 * Writes straight into the fragment's fields, so those fields must stay non-private and reachable
 * from this package, and each field's declared type must accept the class passed for it below.
 */
public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment, or null once unbind has run; the null is what makes a repeated unbind fail
   * instead of silently doing nothing.
   */
  private RegisterFragment target;

  /**
   * source must be the root of the inflated registration layout. Every lookup is required: if an
   * id is absent from that layout, or the view found is not an instance of the given class, the
   * library throws an IllegalStateException whose message includes the quoted field description. A
   * normal return therefore leaves no field null. Lookups run in the order written and stop at the
   * first failure, so the fields before it are already set.
   */
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    target.profilePhotoLayout = Utils.findRequiredViewAsType(source, R.id.profilePhotoLayout, "field 'profilePhotoLayout'", RelativeLayout.class);
    target.addPhotoTextView = Utils.findRequiredViewAsType(source, R.id.addPhotoTextView, "field 'addPhotoTextView'", TextView.class);
    target.profilePhotoImageView = Utils.findRequiredViewAsType(source, R.id.profilePhotoImageView, "field 'profilePhotoImageView'", ImageView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.titleEditText, "field 'titleEditText'", EditText.class);
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.firstNameEditText, "field 'firstNameEditText'", EditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.lastNameEditText, "field 'lastNameEditText'", EditText.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.addressLayout, "field 'addressLayout'", LinearLayout.class);
    target.addressEditText = Utils.findRequiredViewAsType(source, R.id.addressEditText, "field 'addressEditText'", EditText.class);
    target.countryEditText = Utils.findRequiredViewAsType(source, R.id.countryEditText, "field 'countryEditText'", EditText.class);
    target.stateEditText = Utils.findRequiredViewAsType(source, R.id.stateEditText, "field 'stateEditText'", EditText.class);
    // The id looked up here is cityAutocomplete, not cityEditText, so the field name and the
    // layout id differ; renaming either side must keep this pairing in step. The view is only
    // required to be an EditText, so any EditText subclass at that id passes the check.
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.cityAutocomplete, "field 'cityEditText'", EditText.class);
    target.streetEditText = Utils.findRequiredViewAsType(source, R.id.streetEditText, "field 'streetEditText'", EditText.class);
    target.streetNumberEditText = Utils.findRequiredViewAsType(source, R.id.streetNumberEditText, "field 'streetNumberEditText'", EditText.class);
    target.zipEditText = Utils.findRequiredViewAsType(source, R.id.zipEditText, "field 'zipEditText'", EditText.class);
    target.homePhoneEditText = Utils.findRequiredViewAsType(source, R.id.homePhoneEditText, "field 'homePhoneEditText'", EditText.class);
    target.workPhoneEditText = Utils.findRequiredViewAsType(source, R.id.workPhoneEditText, "field 'workPhoneEditText'", EditText.class);
    target.cellPhoneEditText = Utils.findRequiredViewAsType(source, R.id.cellPhoneEditText, "field 'cellPhoneEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.validationCodeEditText = Utils.findRequiredViewAsType(source, R.id.validationCodeEditText, "field 'validationCodeEditText'", EditText.class);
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
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.repeatPasswordEditText = Utils.findRequiredViewAsType(source, R.id.repeatPasswordEditText, "field 'repeatPasswordEditText'", EditText.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.registerButton, "field 'registerButton'", Button.class);
    target.haveAccountTextView = Utils.findRequiredViewAsType(source, R.id.haveAccountTextView, "field 'haveAccountTextView'", TextView.class);
    target.loginTextView = Utils.findRequiredViewAsType(source, R.id.loginTextView, "field 'loginTextView'", TextView.class);
    target.personalInfoTextView = Utils.findRequiredViewAsType(source, R.id.personalInfoTextView, "field 'personalInfoTextView'", TextView.class);
    target.contactInfoTextView = Utils.findRequiredViewAsType(source, R.id.contactInfoTextView, "field 'contactInfoTextView'", TextView.class);
    target.securityTextView = Utils.findRequiredViewAsType(source, R.id.securityTextView, "field 'securityTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    target.companyNameEditText = Utils.findRequiredViewAsType(source, R.id.companyNameEditText, "field 'companyNameEditText'", EditText.class);
    target.companyAddressEditText = Utils.findRequiredViewAsType(source, R.id.companyAddressEditText, "field 'companyAddressEditText'", EditText.class);
    target.companyPhoneEditText = Utils.findRequiredViewAsType(source, R.id.companyPhoneEditText, "field 'companyPhoneEditText'", EditText.class);
    target.companyEmailEditText = Utils.findRequiredViewAsType(source, R.id.companyEmailEditText, "field 'companyEmailEditText'", EditText.class);
    target.companyStateEditText = Utils.findRequiredViewAsType(source, R.id.companyStateEditText, "field 'companyStateEditText'", EditText.class);
    target.companyCityEditText = Utils.findRequiredViewAsType(source, R.id.companyCityEditText, "field 'companyCityEditText'", EditText.class);
    target.companyVatEditText = Utils.findRequiredViewAsType(source, R.id.companyVatEditText, "field 'companyVatEditText'", EditText.class);
    target.companyRegistrationEditText = Utils.findRequiredViewAsType(source, R.id.companyRegistrationEditText, "field 'companyRegistrationEditText'", EditText.class);
    target.companyTextView = Utils.findRequiredViewAsType(source, R.id.companyTextView, "field 'companyTextView'", TextView.class);
    target.scanButton = Utils.findRequiredViewAsType(source, R.id.scanButton, "field 'scanButton'", Button.class);
    target.termsTextView = Utils.findRequiredViewAsType(source, R.id.termsTextView, "field 'termsTextView'", TextView.class);
    // Unlike the other lookups, this one checks only that the view exists and keeps it as a plain
    // View, so any widget type can sit at this id.
    target.verticalDivider = Utils.findRequiredView(source, R.id.verticalDivider, "field 'verticalDivider'");
    target.privacyTextView = Utils.findRequiredViewAsType(source, R.id.privacyTextView, "field 'privacyTextView'", TextView.class);
  }

  /**
   * Clears every view reference the constructor set, so the fragment no longer points at views
   * from that layout. target is read and set to null before any field is touched, so a second call
   * finds null and throws IllegalStateException instead of running again.
   */
  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after the instance field is set to null
    // on the following lines.
    RegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is nulled here in the same order, including
    // verticalDivider and cityEditText. A field added to the constructor needs a matching line
    // here, or the fragment keeps that view after unbinding.
    target.profilePhotoLayout = null;
    target.addPhotoTextView = null;
    target.profilePhotoImageView = null;
    target.nameEditText = null;
    target.titleEditText = null;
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
    target.validationCodeEditText = null;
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
    target.passwordEditText = null;
    target.repeatPasswordEditText = null;
    target.registerButton = null;
    target.haveAccountTextView = null;
    target.loginTextView = null;
    target.personalInfoTextView = null;
    target.contactInfoTextView = null;
    target.securityTextView = null;
    target.addressTextView = null;
    target.companyNameEditText = null;
    target.companyAddressEditText = null;
    target.companyPhoneEditText = null;
    target.companyEmailEditText = null;
    target.companyStateEditText = null;
    target.companyCityEditText = null;
    target.companyVatEditText = null;
    target.companyRegistrationEditText = null;
    target.companyTextView = null;
    target.scanButton = null;
    target.termsTextView = null;
    target.verticalDivider = null;
    target.privacyTextView = null;
  }
}
