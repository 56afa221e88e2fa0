/*
 * Connects the fields of UserInteractivityItemAdapter.ChildViewHolder to views in an inflated
 * child row, and can later release them. The constructor looks up fifteen views by resource id,
 * checks each against the field's declared class, and stores them on the holder. unbind clears the
 * same fields and the stored target. ButterKnife.bind(this, convertView) in the holder's
 * constructor finds this class by its name, so the fields assigned here must match the holder's
 * @BindView fields one for one.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.calrario.appsplash.views.FlowLayout;

public class UserInteractivityItemAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private UserInteractivityItemAdapter.ChildViewHolder target;

  public UserInteractivityItemAdapter$ChildViewHolder_ViewBinding(
      UserInteractivityItemAdapter.ChildViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the given
    // class. The quoted field text goes into that exception's message, so a child layout that
    // lacks any of these ids fails here, before any data is bound.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.commentTextView = Utils.findRequiredViewAsType(source, R.id.commentTextView, "field 'commentTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profileImageView, "field 'profileImageView'", ImageView.class);
    target.likesLayout = Utils.findRequiredViewAsType(source, R.id.likesLayout, "field 'likesLayout'", LinearLayout.class);
    target.likesIcon = Utils.findRequiredViewAsType(source, R.id.likesIcon, "field 'likesIcon'", TextView.class);
    target.likesTextView = Utils.findRequiredViewAsType(source, R.id.likesTextView, "field 'likesTextView'", TextView.class);
    target.likeDislikeLayout = Utils.findRequiredViewAsType(source, R.id.likeDislikeLayout, "field 'likeDislikeLayout'", RelativeLayout.class);
    target.dislikesLayout = Utils.findRequiredViewAsType(source, R.id.dislikesLayout, "field 'dislikesLayout'", LinearLayout.class);
    target.dislikesIcon = Utils.findRequiredViewAsType(source, R.id.dislikesIcon, "field 'dislikesIcon'", TextView.class);
    target.dislikesTextView = Utils.findRequiredViewAsType(source, R.id.dislikesTextView, "field 'dislikesTextView'", TextView.class);
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.ratingLayout, "field 'ratingLayout'", LinearLayout.class);
    target.ratingStarsTextView = Utils.findRequiredViewAsType(source, R.id.ratingStarsTextView, "field 'ratingStarsTextView'", TextView.class);
    target.ratingValueTextView = Utils.findRequiredViewAsType(source, R.id.ratingValueTextView, "field 'ratingValueTextView'", TextView.class);
    // The FlowLayout is the project's own view class, so the layout must declare that exact class
    // under this id.
    target.imageThumbnailsLayout = Utils.findRequiredViewAsType(source, R.id.imageThumbnailsLayout, "field 'imageThumbnailsLayout'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    UserInteractivityItemAdapter.ChildViewHolder target = this.target;
    // Calling unbind twice is treated as an error rather than quietly repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so this binding keeps no reference to the holder once
    // unbind returns.
    this.target = null;

    // Nulls the same fifteen fields the constructor set. A field added to the holder needs a line
    // in both places.
    target.nameTextView = null;
    target.commentTextView = null;
    target.dateTextView = null;
    target.profileImageView = null;
    target.likesLayout = null;
    target.likesIcon = null;
    target.likesTextView = null;
    target.likeDislikeLayout = null;
    target.dislikesLayout = null;
    target.dislikesIcon = null;
    target.dislikesTextView = null;
    target.ratingLayout = null;
    target.ratingStarsTextView = null;
    target.ratingValueTextView = null;
    target.imageThumbnailsLayout = null;
  }
}
