/*
 * Binds ManageStockFragment's nine annotated view fields and later clears them. The constructor
 * looks up each view in source by ID and assigns it to the fragment's package-visible field; a
 * missing view or a view of the wrong type makes the lookup throw. unbind nulls every field and
 * may run only once.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ManageStockFragment_ViewBinding implements Unbinder {
  private ManageStockFragment target;

  public ManageStockFragment_ViewBinding(ManageStockFragment target, View source) {
    this.target = target;

    // The quoted string names the field in the exception thrown when the view is missing or of the
    // wrong type.
    target.currentStockTextView = Utils.findRequiredViewAsType(source, R.id.currentStockTextView, "field 'currentStockTextView'", TextView.class);
    target.currentPriceTextView = Utils.findRequiredViewAsType(source, R.id.currentPriceTextView, "field 'currentPriceTextView'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.labelTextView, "field 'labelTextView'", TextView.class);
    target.priceEditText = Utils.findRequiredViewAsType(source, R.id.priceEditText, "field 'priceEditText'", EditText.class);
    target.productTextView = Utils.findRequiredViewAsType(source, R.id.productTextView, "field 'productTextView'", TextView.class);
    target.stockLevelEditText = Utils.findRequiredViewAsType(source, R.id.stockLevelEditText, "field 'stockLevelEditText'", EditText.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", Button.class);
  }

  @Override
  public void unbind() {
    ManageStockFragment target = this.target;
    // A second unbind finds target already null and fails, rather than silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // fragment.
    this.target = null;

    target.currentStockTextView = null;
    target.currentPriceTextView = null;
    target.rootLayout = null;
    target.labelTextView = null;
    target.priceEditText = null;
    target.productTextView = null;
    target.stockLevelEditText = null;
    target.cancelButton = null;
    target.okButton = null;
  }
}
