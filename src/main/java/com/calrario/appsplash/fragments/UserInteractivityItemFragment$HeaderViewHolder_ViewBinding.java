/*
 * Connects a HeaderViewHolder to the views of an inflated header layout, and later lets go of
 * them. The constructor looks up eighteen views in source by id, casts each one to its field's
 * declared type, and stores it on the holder. unbind clears the same fields and the stored target,
 * so the holder no longer keeps those views alive. Call the constructor once, then unbind once.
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

public class UserInteractivityItemFragment$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, and that null is how a second unbind is
   * detected.
   */
  private UserInteractivityItemFragment.HeaderViewHolder target;

  public UserInteractivityItemFragment$HeaderViewHolder_ViewBinding(
      UserInteractivityItemFragment.HeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws at once, with a message naming the field, if the id is missing from
    // source or the view has another type. A layout change therefore fails here rather than as a
    // later null view.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.imageThumbnailsLayout = Utils.findRequiredViewAsType(source, R.id.imageThumbnailsLayout, "field 'imageThumbnailsLayout'", LinearLayout.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.shareButton, "field 'shareButton'", Button.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.postedByTextView = Utils.findRequiredViewAsType(source, R.id.postedByTextView, "field 'postedByTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.likesIcon = Utils.findRequiredViewAsType(source, R.id.likesIcon, "field 'likesIcon'", TextView.class);
    target.likesTextView = Utils.findRequiredViewAsType(source, R.id.likesTextView, "field 'likesTextView'", TextView.class);
    target.dislikesIcon = Utils.findRequiredViewAsType(source, R.id.dislikesIcon, "field 'dislikesIcon'", TextView.class);
    target.dislikesTextView = Utils.findRequiredViewAsType(source, R.id.dislikesTextView, "field 'dislikesTextView'", TextView.class);
    // The separators only need View methods, so they are looked up without a type cast.
    target.separator1 = Utils.findRequiredView(source, R.id.separator1, "field 'separator1'");
    target.separator2 = Utils.findRequiredView(source, R.id.separator2, "field 'separator2'");
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.commentsLabelTextView = Utils.findRequiredViewAsType(source, R.id.commentsLabelTextView, "field 'commentsLabelTextView'", TextView.class);
    target.likeDislikeLayout = Utils.findRequiredViewAsType(source, R.id.likeDislikeLayout, "field 'likeDislikeLayout'", LinearLayout.class);
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.ratingLayout, "field 'ratingLayout'", LinearLayout.class);
    target.ratingStarsTextView = Utils.findRequiredViewAsType(source, R.id.ratingStarsTextView, "field 'ratingStarsTextView'", TextView.class);
    target.ratingValueTextView = Utils.findRequiredViewAsType(source, R.id.ratingValueTextView, "field 'ratingValueTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInteractivityItemFragment.HeaderViewHolder target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first. The local copy is then used to clear each view
    // field on the holder.
    this.target = null;

    target.imageView = null;
    target.imageThumbnailsLayout = null;
    target.shareButton = null;
    target.titleTextView = null;
    target.postedByTextView = null;
    target.dateTextView = null;
    target.likesIcon = null;
    target.likesTextView = null;
    target.dislikesIcon = null;
    target.dislikesTextView = null;
    target.separator1 = null;
    target.separator2 = null;
    target.descriptionTextView = null;
    target.commentsLabelTextView = null;
    target.likeDislikeLayout = null;
    target.ratingLayout = null;
    target.ratingStarsTextView = null;
    target.ratingValueTextView = null;
  }
}
