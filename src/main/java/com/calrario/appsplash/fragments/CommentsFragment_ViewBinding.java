/*
 * ButterKnife view binding for CommentsFragment: the constructor looks up every view field of the
 * fragment in the inflated layout by its id and assigns it, and unbind sets those same fields back
 * to null. Each lookup is a required one, and the type passed with it must match the field's
 * declared type.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class CommentsFragment_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null afterwards, which marks the binding as cleared.
   */
  private CommentsFragment target;

  /**
   * Runs when ButterKnife.bind is called with the fragment and its root view, filling all
   * seventeen view fields in one pass.
   */
  public CommentsFragment_ViewBinding(CommentsFragment target, View source) {
    this.target = target;

    // The description string names the field in the error raised when a required view cannot be
    // found or has the wrong type.
    target.ratingsContainer = Utils.findRequiredViewAsType(source, R.id.ratingsContainer, "field 'ratingsContainer'", LinearLayout.class);
    target.likeDislikeLayout = Utils.findRequiredViewAsType(source, R.id.likeDislikeLayout, "field 'likeDislikeLayout'", LinearLayout.class);
    target.likesLayout = Utils.findRequiredViewAsType(source, R.id.likesLayout, "field 'likesLayout'", LinearLayout.class);
    target.likesIcon = Utils.findRequiredViewAsType(source, R.id.likesIcon, "field 'likesIcon'", TextView.class);
    target.likesTextView = Utils.findRequiredViewAsType(source, R.id.likesTextView, "field 'likesTextView'", EditText.class);
    target.dislikesLayout = Utils.findRequiredViewAsType(source, R.id.dislikesLayout, "field 'dislikesLayout'", LinearLayout.class);
    target.dislikesIcon = Utils.findRequiredViewAsType(source, R.id.dislikesIcon, "field 'dislikesIcon'", TextView.class);
    target.dislikesTextView = Utils.findRequiredViewAsType(source, R.id.dislikesTextView, "field 'dislikesTextView'", EditText.class);
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.ratingLayout, "field 'ratingLayout'", LinearLayout.class);
    target.ratingStarsTextView = Utils.findRequiredViewAsType(source, R.id.ratingStarsTextView, "field 'ratingStarsTextView'", TextView.class);
    target.ratingValueTextView = Utils.findRequiredViewAsType(source, R.id.ratingValueTextView, "field 'ratingValueTextView'", TextView.class);
    // The separators are stored as plain Views, so no type is passed for them.
    target.separator1 = Utils.findRequiredView(source, R.id.separator1, "field 'separator1'");
    target.separator2 = Utils.findRequiredView(source, R.id.separator2, "field 'separator2'");
    target.commentFormLayout = Utils.findRequiredViewAsType(source, R.id.commentFormLayout, "field 'commentFormLayout'", RelativeLayout.class);
    target.postCommentTextView = Utils.findRequiredViewAsType(source, R.id.postCommentTextView, "field 'postCommentTextView'", TextView.class);
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
    target.commentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.commentsRecyclerView, "field 'commentsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommentsFragment target = this.target;
    // A second unbind throws instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later call to unbind hit the check above.
    this.target = null;

    target.ratingsContainer = null;
    target.likeDislikeLayout = null;
    target.likesLayout = null;
    target.likesIcon = null;
    target.likesTextView = null;
    target.dislikesLayout = null;
    target.dislikesIcon = null;
    target.dislikesTextView = null;
    target.ratingLayout = null;
    target.ratingStarsTextView = null;
    target.ratingValueTextView = null;
    target.separator1 = null;
    target.separator2 = null;
    target.commentFormLayout = null;
    target.postCommentTextView = null;
    target.commentEditText = null;
    target.commentsRecyclerView = null;
  }
}
