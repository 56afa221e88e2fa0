/*
 * Binds the views of a comment screen's layout onto the matching fields of a
 * UserInteractivityItemFragment, and later clears them. The constructor looks up each view by id
 * in the given source view and assigns it to the fragment. unbind reverses this. The order is
 * construct, then unbind once. A second unbind fails.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class UserInteractivityItemFragment_ViewBinding implements Unbinder {
  private UserInteractivityItemFragment target;

  public UserInteractivityItemFragment_ViewBinding(UserInteractivityItemFragment target,
      View source) {
    this.target = target;

    // Each lookup is required and typed: if the id is absent or the view is not of the given
    // class, it fails with an exception that names the field in the third argument.
    target.commentsListView = Utils.findRequiredViewAsType(source, R.id.commentsListView, "field 'commentsListView'", ExpandableListView.class);
    target.addCommentButton = Utils.findRequiredViewAsType(source, R.id.addCommentButton, "field 'addCommentButton'", Button.class);
    target.commentFormLayout = Utils.findRequiredViewAsType(source, R.id.commentFormLayout, "field 'commentFormLayout'", RelativeLayout.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", RelativeLayout.class);
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.postCommentTextView = Utils.findRequiredViewAsType(source, R.id.postCommentTextView, "field 'postCommentTextView'", TextView.class);
    target.addAttachmentTextView = Utils.findRequiredViewAsType(source, R.id.addAttachmentTextView, "field 'addAttachmentTextView'", TextView.class);
    target.commentAttachmentsLayout = Utils.findRequiredViewAsType(source, R.id.commentAttachmentsLayout, "field 'commentAttachmentsLayout'", LinearLayout.class);
    // shadowView is looked up without a class check, so any View type is accepted here.
    target.shadowView = Utils.findRequiredView(source, R.id.shadowView, "field 'shadowView'");
  }

  @Override
  public void unbind() {
    // The target is copied into a local so the field can be cleared before the fragment's fields
    // are nulled.
    UserInteractivityItemFragment target = this.target;
    // The target reference is the only record of binding state, so null here means unbind already
    // ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference lets the fragment be collected and makes any repeated call fail at
    // the check above.
    this.target = null;

    target.commentsListView = null;
    target.addCommentButton = null;
    target.commentFormLayout = null;
    target.commentLayout = null;
    target.commentEditText = null;
    target.postCommentTextView = null;
    target.addAttachmentTextView = null;
    target.commentAttachmentsLayout = null;
    target.shadowView = null;
  }
}
