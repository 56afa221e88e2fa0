/*
 * Fills each @BindView field of an AgreementFragment with the view that has the matching id in the
 * inflated layout, and clears them all again on unbind. The constructor does every lookup in one
 * pass. A missing id, or a view of another type, fails there with a message naming the field, so
 * the layout must contain every id listed. unbind drops the fragment reference first and then
 * nulls the fields, and a second call throws, so each binding can be released only once.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class AgreementFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are set. It is null after unbind, which is how a repeated unbind is
   * detected.
   */
  private AgreementFragment target;

  public AgreementFragment_ViewBinding(AgreementFragment target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", TextView.class);
    target.signatureLayout = Utils.findRequiredViewAsType(source, R.id.signatureLayout, "field 'signatureLayout'", RelativeLayout.class);
    target.signHintTextView = Utils.findRequiredViewAsType(source, R.id.signHintTextView, "field 'signHintTextView'", TextView.class);
    // signHereLine is a plain View, so only its presence is checked, not its type.
    target.signHereLine = Utils.findRequiredView(source, R.id.signHereLine, "field 'signHereLine'");
    target.signaturePad = Utils.findRequiredViewAsType(source, R.id.signaturePad, "field 'signaturePad'", SignaturePad.class);
    target.clearButton = Utils.findRequiredViewAsType(source, R.id.clearButton, "field 'clearButton'", Button.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirmButton, "field 'confirmButton'", Button.class);
    target.staffPickerLayout = Utils.findRequiredViewAsType(source, R.id.staffPickerLayout, "field 'staffPickerLayout'", LinearLayout.class);
    target.staffLabel = Utils.findRequiredViewAsType(source, R.id.staffLabel, "field 'staffLabel'", TextView.class);
    target.staffSpinner = Utils.findRequiredViewAsType(source, R.id.staffSpinner, "field 'staffSpinner'", Spinner.class);
    target.staffSpinnerCaret = Utils.findRequiredViewAsType(source, R.id.staffSpinnerCaret, "field 'staffSpinnerCaret'", TextView.class);
    target.listingLayout = Utils.findRequiredViewAsType(source, R.id.listingLayout, "field 'listingLayout'", LinearLayout.class);
    target.listingLabel = Utils.findRequiredViewAsType(source, R.id.listingLabel, "field 'listingLabel'", TextView.class);
    target.listingSpinner = Utils.findRequiredViewAsType(source, R.id.listingSpinner, "field 'listingSpinner'", Spinner.class);
    target.listingSpinnerCaret = Utils.findRequiredViewAsType(source, R.id.listingSpinnerCaret, "field 'listingSpinnerCaret'", TextView.class);
    target.listingEditText = Utils.findRequiredViewAsType(source, R.id.listingEditText, "field 'listingEditText'", EditText.class);
    target.listingDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.listingDescriptionEditText, "field 'listingDescriptionEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    AgreementFragment target = this.target;
    // Fails loudly instead of silently nulling fields on an already released binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling releases the views held by the fragment, so its view fields are valid only between
    // construction and unbind.
    target.titleTextView = null;
    target.contentTextView = null;
    target.signatureLayout = null;
    target.signHintTextView = null;
    target.signHereLine = null;
    target.signaturePad = null;
    target.clearButton = null;
    target.confirmButton = null;
    target.staffPickerLayout = null;
    target.staffLabel = null;
    target.staffSpinner = null;
    target.staffSpinnerCaret = null;
    target.listingLayout = null;
    target.listingLabel = null;
    target.listingSpinner = null;
    target.listingSpinnerCaret = null;
    target.listingEditText = null;
    target.listingDescriptionEditText = null;
  }
}
