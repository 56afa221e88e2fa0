/*
 * Binds the view fields of ProductFragment from an inflated layout, and clears them again, through
 * the ButterKnife Unbinder interface. The constructor looks up each field's view by resource id in
 * the source view and checks its type before assigning it to the fragment. unbind sets the same
 * fields to null so the fragment no longer references a view hierarchy that may have been
 * destroyed. The instance can be unbound only once: after the first call its target is null, and a
 * second call throws.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.calrario.appsplash.views.ListLinearLayout;

public class ProductFragment_ViewBinding implements Unbinder {
  /**
   * A non-null target means the bindings are live; unbind sets it to null to mark them cleared.
   */
  private ProductFragment target;

  /**
   * The target's fields are assigned directly from another class in the same package, so none of
   * them can be private. Every lookup is required: a missing id or a wrong view type fails at
   * once, and the quoted description names the field in the error.
   */
  public ProductFragment_ViewBinding(ProductFragment target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    target.oldPriceTextView = Utils.findRequiredViewAsType(source, R.id.oldPriceTextView, "field 'oldPriceTextView'", TextView.class);
    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.stockTextView, "field 'stockTextView'", TextView.class);
    // Holds the product video; the layout must declare it as a FrameLayout or a subclass of it.
    target.videoFrame = Utils.findRequiredViewAsType(source, R.id.videoFrame, "field 'videoFrame'", FrameLayout.class);
    // The preparation-time row is bound as a container plus separate label, value and unit views,
    // so each part can be set apart.
    target.prepTimeTextBox = Utils.findRequiredViewAsType(source, R.id.prepTimeTextBox, "field 'prepTimeTextBox'", LinearLayout.class);
    target.prepTimeLabelTextView = Utils.findRequiredViewAsType(source, R.id.prepTimeLabelTextView, "field 'prepTimeLabelTextView'", TextView.class);
    target.prepTimeValueTextView = Utils.findRequiredViewAsType(source, R.id.prepTimeValueTextView, "field 'prepTimeValueTextView'", TextView.class);
    target.prepTimeUnitTextView = Utils.findRequiredViewAsType(source, R.id.prepTimeUnitTextView, "field 'prepTimeUnitTextView'", TextView.class);
    // The minimum pre-order time row uses the same container, label, value and unit pattern as the
    // preparation-time row.
    target.minPreorderTimeTextBox = Utils.findRequiredViewAsType(source, R.id.minPreorderTimeTextBox, "field 'minPreorderTimeTextBox'", LinearLayout.class);
    target.minPreorderTimeLabelTextView = Utils.findRequiredViewAsType(source, R.id.minPreorderTimeLabelTextView, "field 'minPreorderTimeLabelTextView'", TextView.class);
    target.minPreorderTimeValueTextView = Utils.findRequiredViewAsType(source, R.id.minPreorderTimeValueTextView, "field 'minPreorderTimeValueTextView'", TextView.class);
    target.minPreorderTimeUnitTextView = Utils.findRequiredViewAsType(source, R.id.minPreorderTimeUnitTextView, "field 'minPreorderTimeUnitTextView'", TextView.class);
    // The id must refer to the project's own ListLinearLayout, not a plain LinearLayout, or the
    // type check fails.
    target.featuresLayout = Utils.findRequiredViewAsType(source, R.id.featuresLayout, "field 'featuresLayout'", ListLinearLayout.class);
    // The URL and feedback rows each bind an icon, an arrow and a text view.
    target.urlIconTextView = Utils.findRequiredViewAsType(source, R.id.urlIconTextView, "field 'urlIconTextView'", TextView.class);
    target.urlArrowTextView = Utils.findRequiredViewAsType(source, R.id.urlArrowTextView, "field 'urlArrowTextView'", TextView.class);
    target.urlTextView = Utils.findRequiredViewAsType(source, R.id.urlTextView, "field 'urlTextView'", TextView.class);
    target.feedbackIconTextView = Utils.findRequiredViewAsType(source, R.id.feedbackIconTextView, "field 'feedbackIconTextView'", TextView.class);
    target.feedbackArrowTextView = Utils.findRequiredViewAsType(source, R.id.feedbackArrowTextView, "field 'feedbackArrowTextView'", TextView.class);
    target.feedbackTextView = Utils.findRequiredViewAsType(source, R.id.feedbackTextView, "field 'feedbackTextView'", TextView.class);
    // The two action buttons are bound last; the layout must declare both as Button views.
    target.addToCartButton = Utils.findRequiredViewAsType(source, R.id.addToCartButton, "field 'addToCartButton'", Button.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.shareButton, "field 'shareButton'", Button.class);
  }

  @Override
  public void unbind() {
    ProductFragment target = this.target;
    // Checking before clearing makes a repeated unbind fail loudly instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binder no longer
    // holds the fragment even while the field writes below run.
    this.target = null;

    // Each field assigned in the constructor is set back to null here; a field added to the
    // constructor must also be cleared in this list.
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.priceTextView = null;
    target.oldPriceTextView = null;
    target.stockTextView = null;
    target.videoFrame = null;
    target.prepTimeTextBox = null;
    target.prepTimeLabelTextView = null;
    target.prepTimeValueTextView = null;
    target.prepTimeUnitTextView = null;
    target.minPreorderTimeTextBox = null;
    target.minPreorderTimeLabelTextView = null;
    target.minPreorderTimeValueTextView = null;
    target.minPreorderTimeUnitTextView = null;
    target.featuresLayout = null;
    target.urlIconTextView = null;
    target.urlArrowTextView = null;
    target.urlTextView = null;
    target.feedbackIconTextView = null;
    target.feedbackArrowTextView = null;
    target.feedbackTextView = null;
    target.addToCartButton = null;
    target.shareButton = null;
  }
}
