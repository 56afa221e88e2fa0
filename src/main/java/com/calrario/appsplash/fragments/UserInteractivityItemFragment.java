/*
 * Shows one user-interactivity item in full. A header holds its images, text, and either
 * like/dislike counts or a star rating; below it sits an expandable list of comments with their
 * replies, and a form for posting a comment or reply with image attachments. The item and its
 * feature arrive as serialized arguments. onActivityCreated builds the header and the list, then
 * fetches top-level comments if none are held. Expanding a comment fetches its replies, votes
 * change the item's counts locally and go through UserInteractivityUtils, and a successful post
 * clears and reloads the comment list.
 */
package com.calrario.appsplash.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.UserInteractivityItemAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Image;
import com.calrario.appsplash.model.UserInteractivityRating;
import com.calrario.appsplash.model.descriptions.UserInteractivityItem;
import com.calrario.appsplash.model.features.UserInteractivity;
import com.calrario.appsplash.model.net.AddUserInteractivityItemRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.GetUserInteractivityItemsRequest;
import com.calrario.appsplash.model.net.GetUserInteractivityItemsResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.DateUtils;
import com.calrario.appsplash.utility.ImageUtils;
import com.calrario.appsplash.utility.UserInteractivityUtils;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the adapter's reply callback, so a reply button in a comment row can point the form
 * at that comment.
 */
public class UserInteractivityItemFragment extends Fragment implements UserInteractivityItemAdapter.AddReplyClickListener {
    /**
     * Argument keys: newInstance stores the two serialized objects under them and onCreate reads
     * them back.
     */
    private static final String FEATURE = "FEATURE";
    private static final String USER_INTERACTIVITY_ITEM = "USER_INTERACTIVITY_ITEM";
    private static final String TAG = "UserInteractivityItemFragment";
    private UserInteractivity feature;
    /**
     * Item that the next posted comment is attached to. It is the viewed item by default, or a
     * comment after onAddReplyClick. It is reset to the viewed item when the form is dismissed or
     * a comment is posted.
     */
    private UserInteractivityItem commentParentItem;
    private UserInteractivityItem userInteractivityItem;
    /**
     * Base64 strings of the images picked for the comment being written, one per thumbnail added
     * in onActivityResult. postComment sends them as the new comment's images.
     */
    private List<String> encodedAtachements = new ArrayList<String>();

    private UserInteractivityItemAdapter userInteractivityItemAdapter;

    /**
     * Views of the list header, set in setUpListAdapter. Every header method called later in
     * onActivityCreated depends on it.
     */
    private HeaderViewHolder header;

    /**
     * Loading dialog for the top-level comment fetch. It is kept in a field so the callbacks and
     * onDestroy can dismiss it.
     */
    private AlertDialog alertDialog;

    @BindView(R.id.shadowView)
    View shadowView;

    @BindView(R.id.commentLayout)
    RelativeLayout commentLayout;

    @BindView(R.id.addCommentButton)
    Button addCommentButton;

    @BindView(R.id.commentEditText)
    EditText commentEditText;

    @BindView(R.id.addAttachmentTextView)
    TextView addAttachmentTextView;

    @BindView(R.id.postCommentTextView)
    TextView postCommentTextView;

    @BindView(R.id.commentAttachmentsLayout)
    LinearLayout commentAttachmentsLayout;

    @BindView(R.id.commentFormLayout)
    RelativeLayout commentFormLayout;

    @BindView(R.id.commentsListView)
    ExpandableListView commentsListView;

    /**
     * Both objects go into the argument bundle so the platform can recreate the fragment with
     * them. onActivityCreated dereferences both, so the fragment is expected to be built here
     * rather than through the bare constructor.
     */
    public static UserInteractivityItemFragment newInstance(
            UserInteractivity feature, UserInteractivityItem userInteractivityItem) {
        UserInteractivityItemFragment fragment = new UserInteractivityItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE, feature);
        args.putSerializable(USER_INTERACTIVITY_ITEM, userInteractivityItem);
        fragment.setArguments(args);

        return fragment;
    }

    public UserInteractivityItemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feature = (UserInteractivity) getArguments().getSerializable(
                    FEATURE);
            userInteractivityItem = (UserInteractivityItem) getArguments().getSerializable(
                    USER_INTERACTIVITY_ITEM);
            // Replies go to the viewed item until a reply button changes this.
            commentParentItem = userInteractivityItem;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_interactivity_item,
                container, false);
        // Binds the annotated fields to the inflated layout. Every method below that touches those
        // views must run after this.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Runs once the host activity exists. All header and form setup happens here, after the views
     * were bound in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come first, because it creates header, which the later setup calls use.
        setUpListAdapter(savedInstanceState);
        // Skips the fetch when the passed-in item already holds comments. loadComments repeats the
        // same check.
        if(userInteractivityItem.getComments().isEmpty()) {
            loadComments();
        }
        setUpShareButton();
        loadHeaderContent();
        setUpCommentFormLayout();
        setUpLikeDislikeLayout();
        // Runs after the vote listeners are set, so the icon colours match any rating the user
        // already has.
        updatedLikesLayout();
        applyTheme();
    }

    protected void setUpListAdapter(Bundle savedInstanceState) {
        View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_user_interactivity_item_header, commentsListView, false);
        // Added as a non-selectable header before the adapter is set, so it scrolls together with
        // the comments.
        commentsListView.addHeaderView(headerView, null, false);
        header = new HeaderViewHolder(headerView);
        // The adapter is given the viewed item's comment list and this fragment as its reply
        // listener.
        userInteractivityItemAdapter = new UserInteractivityItemAdapter(getContext(),
                R.layout.item_comment, R.layout.item_comment_reply, userInteractivityItem.getComments(), feature.getAppItemID(), this);
        commentsListView.setAdapter(userInteractivityItemAdapter);
        commentsListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // load the remaining replies of this comment when it is expanded
                final UserInteractivityItem parentComment = userInteractivityItem.getComments().get(groupPosition);
                // Requests replies only when the held count differs from the server's total. For
                // example, a total of 5 with 2 held triggers a request; a total of 2 with 2 held
                // does not. Fetched replies replace those already held.
                if(parentComment.getTotalComments() != parentComment.getComments().size()) {

                    // Asks for the children of the expanded comment, using that comment's id as
                    // the parent.
                    String loadCommentsRequestString = Utils.getJsonRequest(new GetUserInteractivityItemsRequest(Main.application.getSessionID(),
                            feature.getAppItemID(),
                            parentComment.getId()));

                    final Callback<GetUserInteractivityItemsResponse> loadCommentsCallback = new Callback<GetUserInteractivityItemsResponse>() {
                        @Override
                        public void success(GetUserInteractivityItemsResponse getUserInteractivityItemsResponse, Response response) {
                            // The response may arrive after the fragment is detached. In that case
                            // all UI work is skipped.
                            if (!isAdded()) return;
                            if (getUserInteractivityItemsResponse.getStatus() == 0) {
                                // keep only active, approved replies
                                parentComment.getComments().clear();

                                for (UserInteractivityItem interactivityItem : getUserInteractivityItemsResponse.getUserInteractivityItems()) {
                                    if(interactivityItem.getStatus() == UserInteractivityItem.STATUS_ACTIVE && interactivityItem.getIsApproved() == UserInteractivityItem.IS_APPROVED) {
                                        parentComment.getComments().add(interactivityItem);
                                    }
                                }
                                // Redraws the list so the fetched replies appear under the
                                // expanded group.
                                userInteractivityItemAdapter.notifyDataSetChanged();
                            } else {
                                // A non-zero status shows the server's message and leaves the
                                // replies already held unchanged.
                                Toast.makeText(getContext(), getUserInteractivityItemsResponse.getStatusMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e(TAG, "Failure!", error);
                            if (!isAdded()) return;
                            // A message is shown only when the device is offline. Other failures
                            // are just logged.
                            if (!Utils.isInternetAvailable(getActivity())) {
                                Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                            }
                        }
                    };

                    // The request runs asynchronously. The group shows the replies already held
                    // until a successful response replaces them.
                    Utils.getApiService().getUserInteractivityItems(new TypedJsonString(loadCommentsRequestString), loadCommentsCallback);
                }
            }
        });
    }

    protected void setUpCommentFormLayout() {
        // Touching the shadow while the form is open closes the form, drops the attachment
        // thumbnails and resets the reply target. The typed text stays in commentEditText.
        shadowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (commentFormLayout.getVisibility() == View.VISIBLE) {
                    Utils.hideSoftInput(getContext(), commentEditText);
                    commentLayout.setVisibility(View.GONE);
                    commentParentItem = userInteractivityItem;
                    addCommentButton.setVisibility(View.VISIBLE);
                    commentAttachmentsLayout.removeAllViews();
                }
                // Returning true consumes every touch on the shadow, whether or not the form is
                // open.
                return true;
            }
        });
        postCommentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commentParentItem is read at click time, so a reply target chosen after setup is
                // used.
                postComment(commentParentItem);
            }
        });
        // Crop.pickImage is given the fragment so the picked image is delivered to this fragment's
        // onActivityResult.
        final Fragment callbackFragment = this;
        addAttachmentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Crop.pickImage(getContext(), callbackFragment);
            }
        });
        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCommentButton.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                commentEditText.requestFocus();
                // Starts a new top-level draft with no attachments. Thumbnails from an earlier
                // draft were already removed when that form closed.
                encodedAtachements.clear();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Returns when no intent came back, for example when the picker is left without choosing.
        if(result == null)
            return;

        // Only the image pick request is handled; other request codes do nothing here.
        if (requestCode == Crop.REQUEST_PICK ) {
            Uri source = result.getData();
            Bitmap bitmap = null;
            try {
                // Reads the full picked image and writes it as JPEG at quality 80 to one fixed
                // file in app storage. It then frees the full bitmap and decodes the file again,
                // so the thumbnail and the Base64 data come from the compressed copy. Each pick
                // overwrites that file.
                bitmap = MediaStore.Images.Media.getBitmap(
                        getActivity().getContentResolver(), source);
                // compress image
                File compressedImageFile = new File(getActivity().getFilesDir(),
                        "compressed" + ".jpeg");
                OutputStream out = new FileOutputStream(compressedImageFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } finally {
                    // Closing in finally releases the file even if compress throws.
                    out.close();
                }
                bitmap.recycle();
                bitmap = ImageUtils.decodeFile(compressedImageFile);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View thumbnail = vi.inflate(R.layout.comment_image_thumbnail,
                    header.imageThumbnailsLayout, false);
            commentAttachmentsLayout.addView(thumbnail);

            ImageView imageView = (ImageView) thumbnail.findViewById(R.id.imageView);
            imageView.setImageBitmap(bitmap);
            TextView actionTextView = (TextView) thumbnail.findViewById(R.id.actionTextView);
            actionTextView.setTextColor(Colors.iconsColor);
            // The same string object is kept so the remove action below can find it in the list.
            final String encodedBinary = Utils.toBase64(bitmap);
            encodedAtachements.add(encodedBinary);
            actionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commentAttachmentsLayout.removeView(thumbnail);
                    // List.remove drops the first equal string, so with two identical attachments
                    // one tap removes exactly one of them.
                    encodedAtachements.remove(encodedBinary);
                }
            });
        }
    }

    protected void setUpLikeDislikeLayout() {
        // Like-type items use the like and dislike counters. Any other rating type shows the star
        // rating instead.
        if(userInteractivityItem.getRatingType() == UserInteractivityItem.RATING_TYPE_LIKE) {
            header.likesTextView.setText(String.valueOf(userInteractivityItem.getLikes()));
            header.dislikesTextView.setText(String.valueOf(userInteractivityItem.getDislikes()));
            header.likesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three cases. With no rating yet, one is created with like set. An existing
                    // like is deleted, which undoes the vote. An existing dislike is switched to a
                    // like: with 10 likes, 3 dislikes and a prior dislike, the result is 11 likes
                    // and 2 dislikes.
                    if (userInteractivityItem.getUserRating() == null) {
                        UserInteractivityRating rating = new UserInteractivityRating(Main.user.getID(), userInteractivityItem.getId(), 1, 0, 0);
                        UserInteractivityUtils.createRating(rating, feature.getAppItemID(), getContext());
                        userInteractivityItem.setUserRating(rating);
                        userInteractivityItem.setLikes(userInteractivityItem.getLikes() + 1);
                    } else if (userInteractivityItem.getUserRating().getLike() == 1) {
                        UserInteractivityUtils.deleteRating(userInteractivityItem.getUserRating(), feature.getAppItemID(), getContext());
                        userInteractivityItem.setLikes(userInteractivityItem.getLikes() - 1);
                        userInteractivityItem.setUserRating(null);
                    } else {
                        userInteractivityItem.getUserRating().setLike(1);
                        userInteractivityItem.getUserRating().setDislike(0);
                        userInteractivityItem.setLikes(userInteractivityItem.getLikes() + 1);
                        userInteractivityItem.setDislikes(userInteractivityItem.getDislikes() - 1);
                        UserInteractivityUtils.updateRating(userInteractivityItem.getUserRating(), feature.getAppItemID(), getContext());
                    }
                    // Recolours the icons and rewrites both counts from the item's updated fields.
                    updatedLikesLayout();
                }
            });

            header.dislikesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the like handler with the roles swapped. A first dislike is created,
                    // a repeated one is deleted, and a like is switched: 10 likes and 3 dislikes
                    // with a prior like become 9 and 4.
                    if (userInteractivityItem.getUserRating() == null) {
                        UserInteractivityRating rating = new UserInteractivityRating(Main.user.getID(), userInteractivityItem.getId(), 0, 1, 0);
                        UserInteractivityUtils.createRating(rating, feature.getAppItemID(), getContext());
                        userInteractivityItem.setUserRating(rating);
                        userInteractivityItem.setDislikes(userInteractivityItem.getDislikes() + 1);
                    } else if (userInteractivityItem.getUserRating().getDislike() == 1) {
                        UserInteractivityUtils.deleteRating(userInteractivityItem.getUserRating(),feature.getAppItemID(), getContext());
                        userInteractivityItem.setDislikes(userInteractivityItem.getDislikes() - 1);
                        userInteractivityItem.setUserRating(null);
                    } else {
                        userInteractivityItem.getUserRating().setDislike(1);
                        userInteractivityItem.getUserRating().setLike(0);
                        userInteractivityItem.setDislikes(userInteractivityItem.getDislikes() + 1);
                        userInteractivityItem.setLikes(userInteractivityItem.getLikes() - 1);
                        UserInteractivityUtils.updateRating(userInteractivityItem.getUserRating(), feature.getAppItemID(), getContext());
                    }
                    updatedLikesLayout();
                }
            });
        } else {
            // Star-rated items hide the like row and show the stars and value. The stars take the
            // icon colour when the user has already rated.
            header.likeDislikeLayout.setVisibility(View.GONE);
            header.ratingLayout.setVisibility(View.VISIBLE);
            header.ratingStarsTextView.setText(Utils.getRatingStarsString(getContext(), userInteractivityItem.getRating()));
            header.ratingValueTextView.setText(String.valueOf(userInteractivityItem.getRating()));
            if(userInteractivityItem.getUserRating() != null) {
                header.ratingStarsTextView.setTextColor(Colors.iconsColor);
            } else {
                header.ratingStarsTextView.setTextColor(Colors.mainTextsColor);
            }
            header.ratingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRatingDialog(userInteractivityItem);
                }
            });
        }
    }

    /**
     * Shows a rating bar preset to the user's previous value, if any. OK updates that rating or
     * creates a new one, then writes the new value into the header.
     */
    private void openRatingDialog(final UserInteractivityItem userInteractivityItem) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        final RateDialogViewHolder holder = new RateDialogViewHolder(dialog);
        // Captured when the dialog opens. OK decides between update and create from this value.
        final UserInteractivityRating userRating = userInteractivityItem.getUserRating();

        if(userRating != null)
            holder.ratingBar.setRating(userRating.getRatingValue());
        holder.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar's float rating is truncated, so 3.5 stars is stored as 3.
                int value = (int) holder.ratingBar.getRating();
                if(userRating != null) {
                    userInteractivityItem.getUserRating().setRatingValue(value);
                    UserInteractivityUtils.updateRating(userRating, feature.getAppItemID(), getContext());
                } else {
                    UserInteractivityRating rating = new UserInteractivityRating(Main.user.getID(), userInteractivityItem.getId(), 0, 0, value);
                    userInteractivityItem.setUserRating(rating);
                    UserInteractivityUtils.createRating(rating, feature.getAppItemID(), getContext());
                }
                header.ratingStarsTextView.setText(Utils.getRatingStarsString(getContext(), (float) value));
                header.ratingStarsTextView.setTextColor(Colors.iconsColor);
                header.ratingValueTextView.setText(String.valueOf(value));
                // The item's rating becomes this value, matching what the header now shows.
                userInteractivityItem.setRating(value);
                dialog.dismiss();
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setUpShareButton() {
        header.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the share with the analytics manager before the share intent starts.
                AnalyticsManager.getInstance().addAnalyticsActions(feature, userInteractivityItem, "UserInteractivity_ItemShared");
                // The email text, the tweet text and the subject are built the same way: title,
                // description and the app's share link, each on its own line.
                String messageForEmail = userInteractivityItem.getTitle() + "\n"
                        + userInteractivityItem.getDescription() + "\n"
                        + Main.application.getAndroidShareLink();
                String messageForTwitter = userInteractivityItem.getTitle() + "\n"
                        + userInteractivityItem.getDescription() + "\n"
                        + Main.application.getAndroidShareLink();
                String subject = userInteractivityItem.getTitle() + "\n"
                        + userInteractivityItem.getDescription() + "\n"
                        + Main.application.getAndroidShareLink();
                Utils.startShareIntent(getActivity(), userInteractivityItem, null, messageForEmail, messageForTwitter, subject);
            }
        });
    }

    private void loadHeaderContent() {
        // With no images, nothing is loaded into the main image or the thumbnail row; only the
        // text fields are set.
        header.titleTextView.setText(userInteractivityItem.getTitle());
        header.dateTextView.setText(DateUtils.getDateDifference(userInteractivityItem.getCreatedDate()));
        header.postedByTextView.setText(getString(R.string.posted_by, userInteractivityItem.getCreatedBy()));
        header.descriptionTextView.setText(userInteractivityItem.getDescription());
        // load images
        if(!userInteractivityItem.getImages().isEmpty()) {
            // The main image URL is built from the image's name, while the thumbnails below use
            // each image's stage URL.
            String firstImageURL = Utils.getImageUrl(userInteractivityItem.getImages().get(0).getName());
            Picasso.get().load(firstImageURL).into(header.imageView);
            loadThumbnailsLayout();
        }
    }

    private void loadThumbnailsLayout(){
        // Thumbnails are 90 dp squares with a small right margin. The loop starts at index 1
        // because image 0 is already in the main view, so 4 images give 3 thumbnails.
        int width = Utils.dpToPx(getResources(), 90);
        int margin = (int) getResources().getDimension(R.dimen.spacing_tiny);
        for (int i = 1; i < userInteractivityItem.getImages().size(); i++) {
            final Image img = userInteractivityItem.getImages().get(i);
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.setMargins(0, 0, margin, 0);
            iv.setLayoutParams(layoutParams);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            header.imageThumbnailsLayout.addView(iv);
            // Picasso shows a small placeholder until each thumbnail loads.
            Picasso.get().load(img.getURLStage()).placeholder(R.drawable.placeholder_small).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a thumbnail opens that image in a dialog with the app theme,
                    // coloured with the theme colours and closed by its close text.
                    final Dialog dialog = new Dialog(getContext(),
                            R.style.Theme_Appsplash);

                    dialog.setContentView(R.layout.dialog_gallery_image);
                    RelativeLayout containerLayout = (RelativeLayout) dialog.findViewById(R.id.containerLayout);
                    containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

                    TextView closeTextView = (TextView) dialog.findViewById(R.id.closeTextView);
                    closeTextView.setTextColor(Colors.iconsColor);
                    closeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    ImageView currentImage = (ImageView) dialog.findViewById(R.id.imageView);
                    Picasso.get().load(img.getURLStage()).into(currentImage);
                    dialog.show();
                }
            });
        }
    }

    protected void updatedLikesLayout() {
        // Highlights the icon matching the user's current vote, or greys both when there is none,
        // then rewrites both counts. It runs once at startup and after each vote.
        UserInteractivityRating currentUserRating = userInteractivityItem.getUserRating();
        if (currentUserRating != null) {
            if (currentUserRating.getLike() == 1)
                header.likesIcon.setTextColor(Colors.iconsColor);
            else
                header.likesIcon.setTextColor(Colors.mainTextsColor);

            if (currentUserRating.getDislike() == 1)
                header.dislikesIcon.setTextColor(Colors.iconsColor);
            else
                header.dislikesIcon.setTextColor(Colors.mainTextsColor);
        } else {
            header.dislikesIcon.setTextColor(Colors.mainTextsColor);
            header.likesIcon.setTextColor(Colors.mainTextsColor);
        }
        header.likesTextView.setText(String.valueOf(userInteractivityItem.getLikes()));
        header.dislikesTextView.setText(String.valueOf(userInteractivityItem.getDislikes()));
    }

    @Override
    public void onAddReplyClick(UserInteractivityItem itemComment) {
        // Opens the form the same way the add button does, but targets the chosen comment so the
        // post becomes a reply.
        addCommentButton.setVisibility(View.GONE);
        commentLayout.setVisibility(View.VISIBLE);
        commentEditText.requestFocus();
        commentParentItem = itemComment;
        encodedAtachements.clear();
    }

    public void postComment(final UserInteractivityItem parent) {
        final String commentText = commentEditText.getText().toString();
        // Empty text is rejected with an error on the field. The form stays open with its
        // attachments.
        if(TextUtils.isEmpty(commentText)) {
            commentEditText.setError("Please enter a comment.");
        } else {
            // The form closes before the request is sent, not after the response arrives.
            commentLayout.setVisibility(View.GONE);
            addCommentButton.setVisibility(View.VISIBLE);
            // The new item is built from parent, then given the typed text and one Image per
            // encoded attachment.
            final UserInteractivityItem newComment = new UserInteractivityItem(parent);
            newComment.setDescription(commentText);
            for(String img : encodedAtachements) {
                newComment.getImages().add(new Image(img));
            }

            String requestString = Utils.getJsonRequest(new AddUserInteractivityItemRequest(Main.application.getSessionID(),
                    feature.getAppItemID(),
                    newComment));
            // Only success is overridden, so failures use the base callback's own handling, which
            // is given the context here.
            final GarraRoCallback<BaseResponse> callback = new GarraRoCallback<BaseResponse>(getContext()) {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    // The base class's success handling runs first; the fragment's own work
                    // follows only while it is still attached.
                    super.success(baseResponse, response);
                    if (!isAdded()) return;

                    if (baseResponse.getStatus() == 0) {
                        newComment.setCreatedBy(Main.user.getFirstName() + " " + Main.user.getLastName());
                        newComment.setCreatedDate(new Date());
                        // The list must be cleared first because loadComments returns early when
                        // comments are held. Clearing it makes the whole list be fetched again
                        // from the server.
                        userInteractivityItem.getComments().clear();
                        loadComments();
                    }
                }
            };

            Utils.getApiService().addUserInteractivityItem(new TypedJsonString(requestString), callback);
            // The text is cleared and the keyboard hidden as soon as the request is queued,
            // whatever the response turns out to be.
            commentEditText.setText("");
            Utils.hideSoftInput(getContext(), commentEditText);
            // The attachment strings stay in encodedAtachements until the add or reply button next clears
            // them; only the thumbnails go here.
            commentParentItem = userInteractivityItem;
            commentAttachmentsLayout.removeAllViews();
        }
    }

    private void applyTheme() {
        // Applies the theme colours to the comment form and the header. The add and share buttons
        // use the icon font, so their text is drawn as glyphs.
        addCommentButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        addCommentButton.setTextColor(Colors.buttonsTextColor);
        addCommentButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        postCommentTextView.setTextColor(Colors.buttonsLinksColor);
        addAttachmentTextView.setTextColor(Colors.buttonsLinksColor);
        commentEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        commentEditText.setTextColor(Colors.mainTextsColor);
        commentEditText.setHintTextColor(Colors.bordersColor);
        commentFormLayout.setBackgroundColor(Colors.contentBackgroundsColor);

        header.shareButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        header.shareButton.setTextColor(Colors.buttonsTextColor);
        header.shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        header.titleTextView.setTextColor(Colors.titlesColor);
        header.postedByTextView.setTextColor(Colors.mainTextsColor);
        header.dateTextView.setTextColor(Colors.mainTextsColor);
        header.likesTextView.setTextColor(Colors.mainTextsColor);
        header.dislikesTextView.setTextColor(Colors.mainTextsColor);
        header.separator1.setBackgroundColor(Colors.bordersColor);
        header.separator2.setBackgroundColor(Colors.bordersColor);
        header.descriptionTextView.setTextColor(Colors.mainTextsColor);
        header.commentsLabelTextView.setTextColor(Colors.subtitlesColor);
        header.ratingValueTextView.setTextColor(Colors.mainTextsColor);
    }

    private void loadComments() {
        // Top-level comments are only fetched when none are held. Callers that want a reload clear
        // the list first, as postComment does.
        if(!userInteractivityItem.getComments().isEmpty()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getActivity().getString(R.string.loading_comments));
        // The dialog cannot be cancelled, so it blocks the screen until the success or failure
        // handler dismisses it, or onDestroy if the screen goes first.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();

        // Requests the viewed item's children, using its id as the parent.
        String loadCommentsRequestString = Utils.getJsonRequest(new GetUserInteractivityItemsRequest(Main.application.getSessionID(),
                feature.getAppItemID(),
                userInteractivityItem.getId()));

        final Callback<GetUserInteractivityItemsResponse> loadCommentsCallback = new Callback<GetUserInteractivityItemsResponse>() {
            @Override
            public void success(GetUserInteractivityItemsResponse getUserInteractivityItemsResponse, Response response) {
                // Dismisses before the isAdded check so the blocking dialog closes even if the
                // fragment has been detached.
                alertDialog.dismiss();
                if (!isAdded()) return;

                if (getUserInteractivityItemsResponse.getStatus() == 0) {
                    // keep only active, approved comments

                    for (UserInteractivityItem interactivityItem : getUserInteractivityItemsResponse.getUserInteractivityItems()) {
                        if(interactivityItem.getStatus() == UserInteractivityItem.STATUS_ACTIVE && interactivityItem.getIsApproved() == UserInteractivityItem.IS_APPROVED) {
                            // Appends without clearing. The list is empty at this point because a
                            // fetch only starts from an empty list.
                            userInteractivityItem.getComments().add(interactivityItem);
                        }
                    }
                    userInteractivityItemAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), getUserInteractivityItemsResponse.getStatusMessage(), Toast.LENGTH_SHORT).show();
                }
                // Runs for both statuses, so after an error message the label still shows the held
                // count, for example 0.
                header.commentsLabelTextView.setText(getString(R.string.comments_no, userInteractivityItem.getComments().size()));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Failure!", error);
                // The dialog is dismissed on failure too, so the screen never stays blocked after
                // a network error.
                alertDialog.dismiss();
                if (!isAdded()) return;

                if (!Utils.isInternetAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        };

        // The request is asynchronous. The blocking dialog stays up until one of the callbacks
        // runs.
        Utils.getApiService().getUserInteractivityItems(new TypedJsonString(loadCommentsRequestString), loadCommentsCallback);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that is still open when the fragment is destroyed, so it does
        // not outlive its screen.
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }

    /**
     * Holds the header row's views. They are bound in the constructor from the header view
     * inflated in setUpListAdapter.
     */
    public class HeaderViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.imageThumbnailsLayout)
        LinearLayout imageThumbnailsLayout;

        @BindView(R.id.shareButton)
        Button shareButton;

        @BindView(R.id.titleTextView)
        TextView titleTextView;

        @BindView(R.id.postedByTextView)
        TextView postedByTextView;

        @BindView(R.id.dateTextView)
        TextView dateTextView;

        @BindView(R.id.likesIcon)
        TextView likesIcon;

        @BindView(R.id.likesTextView)
        TextView likesTextView;

        @BindView(R.id.dislikesIcon)
        TextView dislikesIcon;

        @BindView(R.id.dislikesTextView)
        TextView dislikesTextView;

        @BindView(R.id.separator1)
        View separator1;

        @BindView(R.id.separator2)
        View separator2;

        @BindView(R.id.descriptionTextView)
        TextView descriptionTextView;

        @BindView(R.id.commentsLabelTextView)
        TextView commentsLabelTextView;

        @BindView(R.id.likeDislikeLayout)
        LinearLayout likeDislikeLayout;

        @BindView(R.id.ratingLayout)
        LinearLayout ratingLayout;

        @BindView(R.id.ratingStarsTextView)
        TextView ratingStarsTextView;

        @BindView(R.id.ratingValueTextView)
        TextView ratingValueTextView;

        public HeaderViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Binds the rate dialog's views and themes them: a coloured background, themed buttons, and a
     * rating bar tinted with the icon colour.
     */
    public class RateDialogViewHolder {
        @BindView(R.id.containerLayout)
        LinearLayout containerLayout;

        @BindView(R.id.ratingBar)
        RatingBar ratingBar;

        @BindView(R.id.cancelButton)
        Button cancelButton;

        @BindView(R.id.okButton)
        Button okButton;

        public RateDialogViewHolder(Dialog dialog) {
            // Binding from the dialog needs setContentView to have run first, which
            // openRatingDialog does before creating this holder.
            ButterKnife.bind(this, dialog);
            containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);
            cancelButton.setTextColor(Colors.buttonsTextColor);
            cancelButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
            okButton.setTextColor(Colors.buttonsTextColor);
            okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
            DrawableCompat.setTint(ratingBar.getProgressDrawable(), Colors.iconsColor);
        }
    }
}
