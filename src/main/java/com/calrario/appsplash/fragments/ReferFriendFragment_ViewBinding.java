/*
 * Binds each view field of ReferFriendFragment to its view in the inflated layout and clears those
 * fields again on unbind. The constructor, reached through ButterKnife.bind in onCreateView, looks
 * up each ID under source and casts it to the field's type; unbind sets the same fields to null
 * and may run only once per binding.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class ReferFriendFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as cleared.
   */
  private ReferFriendFragment target;

  public ReferFriendFragment_ViewBinding(ReferFriendFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing ID or wrong view type fails at bind time, and the quoted
    // field name is used in that error message.
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.referButton = Utils.findRequiredViewAsType(source, R.id.referButton, "field 'referButton'", Button.class);
    target.friendEmailTextView = Utils.findRequiredViewAsType(source, R.id.friendEmailTextView, "field 'friendEmailTextView'", AutoCompleteTextView.class);
    target.friendNameTextView = Utils.findRequiredViewAsType(source, R.id.friendNameTextView, "field 'friendNameTextView'", AutoCompleteTextView.class);
    target.friendPhoneEditText = Utils.findRequiredViewAsType(source, R.id.friendPhoneEditText, "field 'friendPhoneEditText'", EditText.class);
    target.yourDataLayout = Utils.findRequiredViewAsType(source, R.id.yourDataLayout, "field 'yourDataLayout'", LinearLayout.class);
    target.yourNameEditText = Utils.findRequiredViewAsType(source, R.id.yourNameEditText, "field 'yourNameEditText'", EditText.class);
    target.yourEmailEditText = Utils.findRequiredViewAsType(source, R.id.yourEmailEditText, "field 'yourEmailEditText'", EditText.class);
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.actionTextView = Utils.findRequiredViewAsType(source, R.id.actionTextView, "field 'actionTextView'", TextView.class);
    target.actionRadioGroup = Utils.findRequiredViewAsType(source, R.id.actionRadioGroup, "field 'actionRadioGroup'", RadioGroup.class);
    target.callRadioButton = Utils.findRequiredViewAsType(source, R.id.callRadioButton, "field 'callRadioButton'", AppCompatRadioButton.class);
    target.waitRadioButton = Utils.findRequiredViewAsType(source, R.id.waitRadioButton, "field 'waitRadioButton'", AppCompatRadioButton.class);
  }

  @Override
  public void unbind() {
    ReferFriendFragment target = this.target;
    // A second unbind throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // fragment.
    this.target = null;

    // After this the fragment's view fields are null, so methods such as applyTheme or formIsValid
    // must not run on it.
    target.descriptionTextView = null;
    target.referButton = null;
    target.friendEmailTextView = null;
    target.friendNameTextView = null;
    target.friendPhoneEditText = null;
    target.yourDataLayout = null;
    target.yourNameEditText = null;
    target.yourEmailEditText = null;
    target.commentEditText = null;
    target.actionTextView = null;
    target.actionRadioGroup = null;
    target.callRadioButton = null;
    target.waitRadioButton = null;
  }
}
