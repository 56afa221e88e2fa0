/*
 * Connects each view field of SettingsFragment to its view in the inflated layout, and clears
 * those fields again. The constructor looks up each view by resource ID inside the source view, so
 * it must be given the view inflated from fragment_settings. A missing ID or a view of the wrong
 * type makes the lookup throw at once instead of leaving a null field. unbind sets every field
 * back to null and succeeds only once per binding.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, and that is how a second unbind
   * call is detected.
   */
  private SettingsFragment target;

  /**
   * Fills all thirty-two fields in one pass; if any lookup throws, the constructor does not finish
   * and the binding is never returned.
   */
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds the view and casts it. The quoted field name only appears
    // in the error raised when the view is missing or has another type.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", LinearLayout.class);
    // profileSettingsLayout is bound like the others; onActivityCreated hides it when no user is
    // logged in.
    target.profileSettingsLayout = Utils.findRequiredViewAsType(source, R.id.profileSettingsLayout, "field 'profileSettingsLayout'", LinearLayout.class);
    target.barcodeImageView = Utils.findRequiredViewAsType(source, R.id.barcodeImageView, "field 'barcodeImageView'", ImageView.class);
    target.scanBarcodeButton = Utils.findRequiredViewAsType(source, R.id.scanBarcodeButton, "field 'scanBarcodeButton'", Button.class);
    target.orderHistoryLayout = Utils.findRequiredViewAsType(source, R.id.orderHistoryLayout, "field 'orderHistoryLayout'", LinearLayout.class);
    target.orderHistoryIcon = Utils.findRequiredViewAsType(source, R.id.orderHistoryIcon, "field 'orderHistoryIcon'", TextView.class);
    target.orderHistoryLabel = Utils.findRequiredViewAsType(source, R.id.orderHistoryLabel, "field 'orderHistoryLabel'", TextView.class);
    // Separators are declared as plain View, so they need no cast and use findRequiredView.
    target.orderHistorySeparator = Utils.findRequiredView(source, R.id.orderHistorySeparator, "field 'orderHistorySeparator'");
    target.editProfileLayout = Utils.findRequiredViewAsType(source, R.id.editProfileLayout, "field 'editProfileLayout'", LinearLayout.class);
    target.editProfileIcon = Utils.findRequiredViewAsType(source, R.id.editProfileIcon, "field 'editProfileIcon'", TextView.class);
    target.editProfileLabel = Utils.findRequiredViewAsType(source, R.id.editProfileLabel, "field 'editProfileLabel'", TextView.class);
    target.editProfileSeparator = Utils.findRequiredView(source, R.id.editProfileSeparator, "field 'editProfileSeparator'");
    target.versionLayout = Utils.findRequiredViewAsType(source, R.id.versionLayout, "field 'versionLayout'", LinearLayout.class);
    target.versionIcon = Utils.findRequiredViewAsType(source, R.id.versionIcon, "field 'versionIcon'", TextView.class);
    target.versionLabel = Utils.findRequiredViewAsType(source, R.id.versionLabel, "field 'versionLabel'", TextView.class);
    target.versionSeparator = Utils.findRequiredView(source, R.id.versionSeparator, "field 'versionSeparator'");
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.addressLayout, "field 'addressLayout'", LinearLayout.class);
    target.addressIcon = Utils.findRequiredViewAsType(source, R.id.addressIcon, "field 'addressIcon'", TextView.class);
    target.addressLabel = Utils.findRequiredViewAsType(source, R.id.addressLabel, "field 'addressLabel'", TextView.class);
    target.addressSeparator = Utils.findRequiredView(source, R.id.addressSeparator, "field 'addressSeparator'");
    target.mySettingsLayout = Utils.findRequiredViewAsType(source, R.id.mySettingsLayout, "field 'mySettingsLayout'", LinearLayout.class);
    target.mySettingsIcon = Utils.findRequiredViewAsType(source, R.id.mySettingsIcon, "field 'mySettingsIcon'", TextView.class);
    target.mySettingsLabel = Utils.findRequiredViewAsType(source, R.id.mySettingsLabel, "field 'mySettingsLabel'", TextView.class);
    target.mySettingsSeparator = Utils.findRequiredView(source, R.id.mySettingsSeparator, "field 'mySettingsSeparator'");
    target.legalLayout = Utils.findRequiredViewAsType(source, R.id.legalLayout, "field 'legalLayout'", LinearLayout.class);
    target.legalIcon = Utils.findRequiredViewAsType(source, R.id.legalIcon, "field 'legalIcon'", TextView.class);
    target.legalLabel = Utils.findRequiredViewAsType(source, R.id.legalLabel, "field 'legalLabel'", TextView.class);
    target.legalSeparator = Utils.findRequiredView(source, R.id.legalSeparator, "field 'legalSeparator'");
    target.pointsHistoryLayout = Utils.findRequiredViewAsType(source, R.id.pointsHistoryLayout, "field 'pointsHistoryLayout'", LinearLayout.class);
    target.pointsHistoryIcon = Utils.findRequiredViewAsType(source, R.id.pointsHistoryIcon, "field 'pointsHistoryIcon'", TextView.class);
    target.pointsHistoryLabel = Utils.findRequiredViewAsType(source, R.id.pointsHistoryLabel, "field 'pointsHistoryLabel'", TextView.class);
    target.pointsHistorySeparator = Utils.findRequiredView(source, R.id.pointsHistorySeparator, "field 'pointsHistorySeparator'");
  }

  /**
   * Clears the stored target before touching the fields, so a repeated call throws
   * IllegalStateException instead of running twice. Nulling every field drops the fragment's
   * references to the old view tree.
   */
  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.profileSettingsLayout = null;
    target.barcodeImageView = null;
    target.scanBarcodeButton = null;
    target.orderHistoryLayout = null;
    target.orderHistoryIcon = null;
    target.orderHistoryLabel = null;
    target.orderHistorySeparator = null;
    target.editProfileLayout = null;
    target.editProfileIcon = null;
    target.editProfileLabel = null;
    target.editProfileSeparator = null;
    target.versionLayout = null;
    target.versionIcon = null;
    target.versionLabel = null;
    target.versionSeparator = null;
    target.addressLayout = null;
    target.addressIcon = null;
    target.addressLabel = null;
    target.addressSeparator = null;
    target.mySettingsLayout = null;
    target.mySettingsIcon = null;
    target.mySettingsLabel = null;
    target.mySettingsSeparator = null;
    target.legalLayout = null;
    target.legalIcon = null;
    target.legalLabel = null;
    target.legalSeparator = null;
    target.pointsHistoryLayout = null;
    target.pointsHistoryIcon = null;
    target.pointsHistoryLabel = null;
    target.pointsHistorySeparator = null;
  }
}
