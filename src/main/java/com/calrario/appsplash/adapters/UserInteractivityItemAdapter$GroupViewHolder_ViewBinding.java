/*
 * Connects the fields of UserInteractivityItemAdapter.GroupViewHolder to views in an inflated
 * group row, and can later release them. It has the same fifteen views as the child binding plus
 * four for the replies area, nineteen lookups in all. Each lookup goes by resource id and is
 * checked against the field's class. unbind reverses the work by nulling every field and the
 * stored target. The holder's ButterKnife.bind call reaches this class through its name, so this
 * list must stay in step with the holder's @BindView fields.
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

public class UserInteractivityItemAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is null once unbind has run, which lets a repeated unbind be rejected.
   */
  private UserInteractivityItemAdapter.GroupViewHolder target;

  public UserInteractivityItemAdapter$GroupViewHolder_ViewBinding(
      UserInteractivityItemAdapter.GroupViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, naming the quoted field. The
    // group layout must therefore carry every id below, including the replies ones that the child
    // layout does not need.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.commentTextView = Utils.findRequiredViewAsType(source, R.id.commentTextView, "field 'commentTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profileImageView, "field 'profileImageView'", ImageView.class);
    // The replies container, icon and two labels exist only on group rows. The adapter attaches
    // its add-reply click handler to repliesLayout.
    target.repliesLayout = Utils.findRequiredViewAsType(source, R.id.repliesLayout, "field 'repliesLayout'", LinearLayout.class);
    target.repliesIcon = Utils.findRequiredViewAsType(source, R.id.repliesIcon, "field 'repliesIcon'", TextView.class);
    target.repliesTextView = Utils.findRequiredViewAsType(source, R.id.repliesTextView, "field 'repliesTextView'", TextView.class);
    target.replyTextView = Utils.findRequiredViewAsType(source, R.id.replyTextView, "field 'replyTextView'", TextView.class);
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
    // Thumbnails go into the project's FlowLayout. The layout has to declare that class for the
    // cast check to pass.
    target.imageThumbnailsLayout = Utils.findRequiredViewAsType(source, R.id.imageThumbnailsLayout, "field 'imageThumbnailsLayout'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    UserInteractivityItemAdapter.GroupViewHolder target = this.target;
    // A second unbind throws instead of silently clearing an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Released first, so the binding holds nothing after this call.
    this.target = null;

    // Clears all nineteen fields set in the constructor. Keep both lists in step when fields
    // change.
    target.nameTextView = null;
    target.commentTextView = null;
    target.dateTextView = null;
    target.profileImageView = null;
    target.repliesLayout = null;
    target.repliesIcon = null;
    target.repliesTextView = null;
    target.replyTextView = null;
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
