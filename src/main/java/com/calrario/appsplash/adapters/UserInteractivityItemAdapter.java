/*
 * Feeds a two-level list in which each top-level UserInteractivityItem is a group and the entries
 * of its getComments() list are its children. getGroupView and getChildView reuse recycled rows
 * through holder objects kept in each row's tag. They fill in the name, text, relative date and
 * image thumbnails, then choose between a like/dislike bar and a star rating according to the
 * item's rating type. Taps on likes, dislikes or stars change the item and its counts in place.
 * The matching create, update or delete is then sent through UserInteractivityUtils with
 * appItemID, and notifyDataSetChanged redraws the list. Taps on a group's replies area go to the
 * AddReplyClickListener, and thumbnail taps open a full-screen zoomable dialog.
 */
package com.calrario.appsplash.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.Image;
import com.calrario.appsplash.model.UserInteractivityRating;
import com.calrario.appsplash.model.descriptions.UserInteractivityItem;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.DateUtils;
import com.calrario.appsplash.utility.UserInteractivityUtils;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.List;

public class UserInteractivityItemAdapter extends BaseExpandableListAdapter {

	private static final String								TAG	= "UserInteractivity";

	/**
	 * Layout resources inflated for group rows and for child rows. Each must contain every id that
	 * GroupViewHolder or ChildViewHolder binds, or inflation fails in the holder constructor.
	 */
	private int												groupLayoutId;
	private int												childLayoutId;
	/**
	 * Held by reference. The click handlers change the items it contains directly, and the counts
	 * on screen come from these objects.
	 */
	private List<UserInteractivityItem>						items;
	private Context											context;
	private AddReplyClickListener							listener;
	private LayoutInflater									inflater;
	/**
	 * Passed with every create, update and delete rating call made from this adapter.
	 */
	private Long											appItemID;

	int														spacing;
	/**
	 * Side length in pixels for each thumbnail, taken from Utils.dpToPx for 50.
	 * loadImageThumbnails uses it for both width and height.
	 */
	int														size;

	// Interface
	// **************************************************************************************************************************

	public interface AddReplyClickListener {

		/**
		 * Receives the group item whose replies area was tapped. The adapter adds no reply itself.
		 */
		void onAddReplyClick(UserInteractivityItem item);

	}

	// Overrides
	// **************************************************************************************************************************

	@Override
	public boolean hasStableIds() {

		// Ids below are plain positions, which change meaning whenever the list changes, so they
		// are not reported as stable.
		return false;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Rows are not selectable as a whole. Every interaction goes through click listeners set
		// on views inside the row.
		return false;

	}

	@Override
	public int getGroupCount() {

		return items.size();

	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// An item with an empty comment list shows as a group with no children.
		return items.get(groupPosition).getComments().size();

	}

	@Override
	public UserInteractivityItem getGroup(int position) {

		return items.get(position);

	}

	@Override
	public UserInteractivityItem getChild(int groupPosition, int childPosition) {

		return items.get(groupPosition).getComments().get(childPosition);

	}

	@Override
	public long getGroupId(int groupPosition) {

		// Child ids restart at zero in every group, so the first child of every group shares id 0.
		return groupPosition;

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;

	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// Retrieve the view holder
		GroupViewHolder holder;
		// A null convertView means there is no recycled row, so a new one is inflated and gets its
		// own holder.
		if (convertView == null) {
			convertView = inflater.inflate(groupLayoutId, parent, false);
			holder = new GroupViewHolder(convertView);
			// The holder rides in the view's tag so that a recycled row skips the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// Get the item
		final UserInteractivityItem item = getGroup(groupPosition);

		// Name
		holder.nameTextView.setText(item.getCreatedBy());

		// Load the image
		if (TextUtils.isEmpty(item.getCreatedByImage())) {
			// Cancels any image load still pending for this recycled view. Without it, an earlier
			// item's picture could arrive later and replace the fallback image.
			Picasso.get().cancelRequest(holder.profileImageView);
			// With no profile image name, a bitmap is built from the creator's name and cropped to
			// a circle.
			Bitmap bitmap = Utils.getIdenticon(item.getCreatedBy());
			holder.profileImageView.setImageBitmap(Utils.getCircleBitmap(bitmap));
		} else {
			// The stored name is relative, so it is put under "users/" and turned into a full
			// address by Utils.getImageUrl.
			String path = Utils.getImageUrl("users/" + item.getCreatedByImage());
			Picasso.get().load(path).placeholder(R.drawable.placeholder_small).into(holder.profileImageView);
		}

		// Comment
		holder.commentTextView.setText(item.getDescription());

		// Date
		holder.dateTextView.setText(DateUtils.getDateDifference(item.getCreatedDate()));

		// Like or dislike
		if (item.getRatingType() == UserInteractivityItem.RATING_TYPE_LIKE) {

			// Like-type items show likes, dislikes and the reply count. Star-type items show the
			// reply count only.
			holder.likesTextView.setText(String.valueOf(item.getLikes()));
			holder.dislikesTextView.setText(String.valueOf(item.getDislikes()));
			holder.repliesTextView.setText(String.valueOf(item.getTotalComments()));

			// Visibility is set in both branches because a recycled row may last have shown the
			// other kind of item.
			holder.likeDislikeLayout.setVisibility(View.VISIBLE);
			holder.ratingLayout.setVisibility(View.GONE);

			// Both icons go back to the plain text color first, since the recycled row may still
			// carry another item's highlight.
			holder.likesIcon.setTextColor(Colors.mainTextsColor);
			holder.dislikesIcon.setTextColor(Colors.mainTextsColor);

			final UserInteractivityRating userRating = item.getUserRating();
			if (userRating != null) {
				// Only one icon is highlighted. A rating with the like flag set wins even if its
				// dislike flag is also 1.
				if (userRating.getLike() == 1) {
					holder.likesIcon.setTextColor(Colors.iconsColor);
				} else if (userRating.getDislike() == 1) {
					holder.dislikesIcon.setTextColor(Colors.iconsColor);
				}
			}

			// A new listener is attached on every bind, replacing the old one. This way a recycled
			// row always acts on the item it currently shows, captured as item.
			holder.likesLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// The rating is read again at tap time rather than taken from the bind-time
					// variable, so the tap works on the item's current state.
					UserInteractivityRating userRating = item.getUserRating();

					if (userRating == null) {

						// A first tap creates a rating for Main.user with the like flag 1 and the
						// dislike flag 0. The local likes count is then raised without waiting for
						// the server.
						userRating = new UserInteractivityRating(Main.user.getID(), item.getId(), 1, 0, 0);

						UserInteractivityUtils.createRating(userRating, appItemID, context);

						item.setUserRating(userRating);
						item.setLikes(item.getLikes() + 1);

					} else {

						// Tapping like again withdraws it. For example, likes 6 drops to 5 and the
						// item loses its rating object.
						if (item.getUserRating().getLike() == 1) { // Delete rating

							UserInteractivityUtils.deleteRating(item.getUserRating(), appItemID, context);

							item.setLikes(item.getLikes() - 1);
							item.setUserRating(null);

						} else { // Switch rating (and update)

							// The flags are switched before the update call, so the sent rating
							// already carries them. For example, with likes 5 and dislikes 2 after
							// a dislike, a like tap gives likes 6 and dislikes 1.
							item.getUserRating().setLike(1);
							item.getUserRating().setDislike(0);

							item.setLikes(item.getLikes() + 1);
							item.setDislikes(item.getDislikes() - 1);

							UserInteractivityUtils.updateRating(item.getUserRating(), appItemID, context);
						}
					}

					// Redraws the rows so the new counts and icon colors appear. Each redraw also
					// attaches fresh listeners.
					notifyDataSetChanged();
				}
			});

			// Mirror of the like handler, with the like and dislike flags and counts swapped.
			holder.dislikesLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					UserInteractivityRating userRating = item.getUserRating();

					if (userRating == null) {

						userRating = new UserInteractivityRating(Main.user.getID(), item.getId(), 0, 1, 0);

						UserInteractivityUtils.createRating(userRating, appItemID, context);

						item.setUserRating(userRating);
						item.setDislikes(item.getDislikes() + 1);

					} else {

						// A second dislike tap deletes the rating and lowers the dislikes count by
						// one.
						if (item.getUserRating().getDislike() == 1) { // Delete rating

							UserInteractivityUtils.deleteRating(item.getUserRating(), appItemID, context);

							item.setDislikes(item.getDislikes() - 1);
							item.setUserRating(null);

						} else { // Switch rating (and update)

							// Switches an existing like to a dislike, moving one from the likes
							// count to the dislikes count.
							item.getUserRating().setDislike(1);
							item.getUserRating().setLike(0);

							item.setDislikes(item.getDislikes() + 1);
							item.setLikes(item.getLikes() - 1);

							UserInteractivityUtils.updateRating(item.getUserRating(), appItemID, context);

						}
					}

					notifyDataSetChanged();
				}
			});

		} else {

			// Star-rated branch, used for every rating type other than RATING_TYPE_LIKE.
			holder.repliesTextView.setText(String.valueOf(item.getTotalComments()));

			// The stars turn the icon color once the user has rated this item, and stay the plain
			// text color otherwise.
			if (item.getUserRating() != null) {
				holder.ratingStarsTextView.setTextColor(Colors.iconsColor);
			} else {
				holder.ratingStarsTextView.setTextColor(Colors.mainTextsColor);
			}

			holder.likeDislikeLayout.setVisibility(View.GONE);
			holder.ratingLayout.setVisibility(View.VISIBLE);

			// The same rating value fills both the numeric label and the star string from
			// Utils.getRatingStarsString.
			holder.ratingValueTextView.setText(String.valueOf(item.getRating()));
			holder.ratingStarsTextView.setText(Utils.getRatingStarsString(context, item.getRating()));

			// Tapping the rating opens the star dialog, which does its own saving and redraw.
			holder.ratingLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					openRatingDialog(item);

				}
			});
		}

		// Add reply
		holder.repliesLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only group rows have a replies area, so replies are started from top-level items
				// only.
				listener.onAddReplyClick(item);
			}
		});

		// Thumbnails
		loadImageThumbnails(holder.imageThumbnailsLayout, item);

		// The same view is returned, whether it was new or recycled, now filled for this position.
		return convertView;

	}

	// LifeCycle
	// **************************************************************************************************************************

	public UserInteractivityItemAdapter(Context context, int groupLayoutId, int childLayoutId, List<UserInteractivityItem> items, Long appItemID, AddReplyClickListener listener) {

		// Setup data
		this.groupLayoutId = groupLayoutId;
		this.childLayoutId = childLayoutId;
		// Kept as given. Changes made elsewhere to this list need notifyDataSetChanged before the
		// list shows them.
		this.items = items;
		this.appItemID = appItemID;
		this.context = context;
		this.listener = listener;

		// Dimens
		size = Utils.dpToPx(context.getResources(), 50);

		spacing = (int) context.getResources().getDimension(R.dimen.spacing_tiny);
		spacing = Utils.dpToPx(context.getResources(), spacing);

		// Init the inflater
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// Retrieve the view holder
		ChildViewHolder holder;
		// Same recycling scheme as group rows, but with the child layout and ChildViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(childLayoutId, parent, false);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Get the item
		final UserInteractivityItem item = getChild(groupPosition, childPosition);

		// Name
		holder.nameTextView.setText(item.getCreatedBy());

		// Comment
		holder.commentTextView.setText(item.getDescription());

		// Date
		holder.dateTextView.setText(DateUtils.getDateDifference(item.getCreatedDate()));

		// Like or dislike
		if (item.getRatingType() == UserInteractivityItem.RATING_TYPE_LIKE) {

			// Child rows show like and dislike counts but no reply count, since ChildViewHolder
			// has no replies views.
			holder.likesTextView.setText(String.valueOf(item.getLikes()));
			holder.dislikesTextView.setText(String.valueOf(item.getDislikes()));

			holder.likeDislikeLayout.setVisibility(View.VISIBLE);
			holder.ratingLayout.setVisibility(View.GONE);

			holder.likesIcon.setTextColor(Colors.mainTextsColor);
			holder.dislikesIcon.setTextColor(Colors.mainTextsColor);

			final UserInteractivityRating userRating = item.getUserRating();
			if (userRating != null) {
				if (userRating.getLike() == 1) {
					holder.likesIcon.setTextColor(Colors.iconsColor);
				} else if (userRating.getDislike() == 1) {
					holder.dislikesIcon.setTextColor(Colors.iconsColor);
				}
			}

			// Same like toggle as in getGroupView: create on first tap, delete on a repeat tap,
			// otherwise switch from dislike. Each path is followed by a full redraw.
			holder.likesLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					UserInteractivityRating userRating = item.getUserRating();

					if (userRating == null) {

						userRating = new UserInteractivityRating(Main.user.getID(), item.getId(), 1, 0, 0);

						UserInteractivityUtils.createRating(userRating, appItemID, context);

						item.setUserRating(userRating);
						item.setLikes(item.getLikes() + 1);

					} else {

						if (item.getUserRating().getLike() == 1) { // Delete rating

							UserInteractivityUtils.deleteRating(item.getUserRating(), appItemID, context);

							item.setLikes(item.getLikes() - 1);
							item.setUserRating(null);

						} else { // Switch rating (and update)

							item.getUserRating().setLike(1);
							item.getUserRating().setDislike(0);

							item.setLikes(item.getLikes() + 1);
							item.setDislikes(item.getDislikes() - 1);

							UserInteractivityUtils.updateRating(item.getUserRating(), appItemID, context);
						}
					}

					notifyDataSetChanged();
				}
			});

			// Same dislike toggle as in getGroupView.
			holder.dislikesLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					UserInteractivityRating userRating = item.getUserRating();

					if (userRating == null) {

						userRating = new UserInteractivityRating(Main.user.getID(), item.getId(), 0, 1, 0);

						UserInteractivityUtils.createRating(userRating, appItemID, context);

						item.setUserRating(userRating);
						item.setDislikes(item.getDislikes() + 1);

					} else {

						if (item.getUserRating().getDislike() == 1) { // Delete rating

							UserInteractivityUtils.deleteRating(item.getUserRating(), appItemID, context);

							item.setDislikes(item.getDislikes() - 1);
							item.setUserRating(null);

						} else { // Switch rating (and update)

							item.getUserRating().setDislike(1);
							item.getUserRating().setLike(0);

							item.setDislikes(item.getDislikes() + 1);
							item.setLikes(item.getLikes() - 1);

							UserInteractivityUtils.updateRating(item.getUserRating(), appItemID, context);

						}
					}

					notifyDataSetChanged();
				}
			});

		} else {

			// Star color resets on every bind, for the same recycling reason as the like icons.
			if (item.getUserRating() != null) {
				holder.ratingStarsTextView.setTextColor(Colors.iconsColor);
			} else {
				holder.ratingStarsTextView.setTextColor(Colors.mainTextsColor);
			}

			holder.likeDislikeLayout.setVisibility(View.GONE);
			holder.ratingLayout.setVisibility(View.VISIBLE);

			holder.ratingValueTextView.setText(String.valueOf(item.getRating()));
			holder.ratingStarsTextView.setText(Utils.getRatingStarsString(context, item.getRating()));

			// Child rows open the same rating dialog as groups.
			holder.ratingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					openRatingDialog(item);

				}
			});

		}

		// Image thumbnails
		loadImageThumbnails(holder.imageThumbnailsLayout, item);

		// Returns the filled row. The thumbnails were rebuilt for this item just above.
		return convertView;
	}

	// Private
	// **************************************************************************************************************************

	private void loadImageThumbnails(FlowLayout thumbnailsLayout, UserInteractivityItem item) {

		// Clear the current blocks
		thumbnailsLayout.removeAllViews();

		// For each image
		for (final Image img : item.getImages()) {

			// Create new image view
			final ImageView imageView = new ImageView(context);
			// Every thumbnail is a square of size by size pixels.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			// Center crop fills the square without distortion, cutting off whatever lies outside
			// it.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// Add to the grid
			thumbnailsLayout.addView(imageView);

			// Set image
			Picasso.get().load(img.getURLStage()).placeholder(R.drawable.placeholder_small).into(imageView);

			// Set click listener
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A new full-screen dialog is built on every tap, using the app theme, so
					// nothing is shared between openings.
					final Dialog imageDialog = new Dialog(UserInteractivityItemAdapter.this.context, R.style.Theme_Appsplash);
					imageDialog.setContentView(R.layout.dialog_gallery_image);

					RelativeLayout containerLayout = (RelativeLayout) imageDialog.findViewById(R.id.containerLayout);
					// Colors come from the Colors settings at open time, not from the layout.
					containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

					TextView closeTextView = (TextView) imageDialog.findViewById(R.id.closeTextView);
					closeTextView.setTextColor(Colors.iconsColor);
					closeTextView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							imageDialog.dismiss();

						}
					});

					// A zoomable image view that starts fitted to the screen. It loads the same
					// image address as the thumbnail.
					ImageViewTouch imageView = (ImageViewTouch) imageDialog.findViewById(R.id.imageView);
					imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
					Picasso.get().load(img.getURLStage()).into(imageView);

					// Only the close label dismisses the dialog from inside its content.
					imageDialog.show();
				}
			});
		}
	}

	/**
	 * Shows a star-rating dialog for one item. It is prefilled with the user's earlier rating when
	 * one exists. OK creates or updates that rating and copies the value onto the item, while
	 * Cancel discards the choice.
	 */
	private void openRatingDialog(UserInteractivityItem item) {

		// Open the dialog
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Content must be set before the holder is built, because the holder binds its views from
		// the dialog's window.
		dialog.setContentView(R.layout.dialog_rate);

		// Init the holder
		final RateDialogViewHolder holder = new RateDialogViewHolder(dialog);

		// Set rating value
		final UserInteractivityRating userRating = item.getUserRating();
		if (userRating != null) {
			// Without an earlier rating, the bar keeps whatever value the dialog layout gives it.
			holder.ratingBar.setRating(userRating.getRatingValue().floatValue());
		}

		// Setup listeners
		holder.okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Get the rating value
				int ratingValue = (int) holder.ratingBar.getRating();

				// Update the rating object
				if (userRating != null) {
					// item.getUserRating() is the same object captured as userRating, so the
					// update sends the new value.
					item.getUserRating().setRatingValue(ratingValue);
					UserInteractivityUtils.updateRating(userRating, appItemID, context);
				} else {
					// A new rating from the star dialog has both the like and dislike flags at 0
					// and carries only the star value.
					UserInteractivityRating newRating = new UserInteractivityRating(Main.user.getID(), item.getId(), 0, 0, ratingValue);
					item.setUserRating(newRating);
					UserInteractivityUtils.createRating(newRating, appItemID, context);
				}

				// Update item
				item.setRating(ratingValue);

				// Redraws so the new value shows and the stars take the highlight color, now that
				// the item has a rating.
				notifyDataSetChanged();

				dialog.dismiss();

			}
		});

		holder.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Closing without saving leaves both the item and the server untouched.
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	// Holder
	// **************************************************************************************************************************

	public class ChildViewHolder {

		/**
		 * Filled by ButterKnife.bind from the child layout. Every id below must exist there.
		 */
		@BindView(R.id.profileImageView)
		ImageView		profileImageView;

		@BindView(R.id.nameTextView)
		TextView		nameTextView;

		@BindView(R.id.commentTextView)
		TextView		commentTextView;

		@BindView(R.id.dateTextView)
		TextView		dateTextView;

		@BindView(R.id.likesLayout)
		LinearLayout	likesLayout;

		@BindView(R.id.likesIcon)
		TextView		likesIcon;

		@BindView(R.id.likesTextView)
		TextView		likesTextView;

		@BindView(R.id.likeDislikeLayout)
		RelativeLayout	likeDislikeLayout;

		@BindView(R.id.dislikesLayout)
		LinearLayout	dislikesLayout;

		@BindView(R.id.dislikesIcon)
		TextView		dislikesIcon;

		@BindView(R.id.dislikesTextView)
		TextView		dislikesTextView;

		@BindView(R.id.ratingLayout)
		LinearLayout	ratingLayout;

		@BindView(R.id.ratingStarsTextView)
		TextView		ratingStarsTextView;

		@BindView(R.id.ratingValueTextView)
		TextView		ratingValueTextView;

		@BindView(R.id.imageThumbnailsLayout)
		FlowLayout		imageThumbnailsLayout;

		public ChildViewHolder(View convertView) {

			// Must come first, because the color calls below dereference the fields it fills.
			ButterKnife.bind(this, convertView);

			// Colors
			nameTextView.setTextColor(Colors.mainTextsColor);
			// Colors are applied once per inflated row, not per bind, since they do not depend on
			// the item.
			commentTextView.setTextColor(Colors.mainTextsColor);
			dateTextView.setTextColor(Colors.mainTextsColor);
			likesTextView.setTextColor(Colors.mainTextsColor);
			dislikesTextView.setTextColor(Colors.mainTextsColor);
			ratingValueTextView.setTextColor(Colors.mainTextsColor);

		}
	}

	public class GroupViewHolder {

		/**
		 * Same views as ChildViewHolder plus the replies container, icon and labels.
		 */
		@BindView(R.id.profileImageView)
		ImageView		profileImageView;

		@BindView(R.id.nameTextView)
		TextView		nameTextView;

		@BindView(R.id.commentTextView)
		TextView		commentTextView;

		@BindView(R.id.dateTextView)
		TextView		dateTextView;

		@BindView(R.id.repliesLayout)
		LinearLayout	repliesLayout;

		@BindView(R.id.repliesIcon)
		TextView		repliesIcon;

		@BindView(R.id.repliesTextView)
		TextView		repliesTextView;

		@BindView(R.id.replyTextView)
		TextView		replyTextView;

		@BindView(R.id.likesLayout)
		LinearLayout	likesLayout;

		@BindView(R.id.likesIcon)
		TextView		likesIcon;

		@BindView(R.id.likesTextView)
		TextView		likesTextView;

		@BindView(R.id.likeDislikeLayout)
		RelativeLayout	likeDislikeLayout;

		@BindView(R.id.dislikesLayout)
		LinearLayout	dislikesLayout;

		@BindView(R.id.dislikesIcon)
		TextView		dislikesIcon;

		@BindView(R.id.dislikesTextView)
		TextView		dislikesTextView;

		@BindView(R.id.ratingLayout)
		LinearLayout	ratingLayout;

		@BindView(R.id.ratingStarsTextView)
		TextView		ratingStarsTextView;

		@BindView(R.id.ratingValueTextView)
		TextView		ratingValueTextView;

		@BindView(R.id.imageThumbnailsLayout)
		FlowLayout		imageThumbnailsLayout;

		public GroupViewHolder(View convertView) {

			// Binds the group layout's views before any color is applied.
			ButterKnife.bind(this, convertView);

			// Colors
			nameTextView.setTextColor(Colors.mainTextsColor);
			commentTextView.setTextColor(Colors.mainTextsColor);
			dateTextView.setTextColor(Colors.mainTextsColor);

			replyTextView.setTextColor(Colors.mainTextsColor);
			// The replies icon uses the icon color, while its labels use the text color.
			repliesIcon.setTextColor(Colors.iconsColor);
			repliesTextView.setTextColor(Colors.mainTextsColor);

			likesTextView.setTextColor(Colors.mainTextsColor);
			dislikesTextView.setTextColor(Colors.mainTextsColor);
			ratingValueTextView.setTextColor(Colors.mainTextsColor);

		}
	}

	public class RateDialogViewHolder {

		/**
		 * Filled from the dialog's content view, so the dialog_rate layout must hold all four ids.
		 */
		@BindView(R.id.containerLayout)
		LinearLayout	containerLayout;

		@BindView(R.id.ratingBar)
		RatingBar		ratingBar;

		@BindView(R.id.cancelButton)
		Button			cancelButton;

		@BindView(R.id.okButton)
		Button			okButton;

		public RateDialogViewHolder(Dialog dialog) {

			// Called from openRatingDialog after setContentView, so the views can be found.
			ButterKnife.bind(this, dialog);

			// Colors
			containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

			cancelButton.setTextColor(Colors.buttonsTextColor);
			// A SRC_ATOP color filter paints the button background in the link color while keeping
			// its shape.
			cancelButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

			okButton.setTextColor(Colors.buttonsTextColor);
			// The OK button gets the same text color and tint as Cancel.
			okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

			// Bar color
			DrawableCompat.setTint(ratingBar.getProgressDrawable(), Colors.iconsColor);

		}
	}
}
