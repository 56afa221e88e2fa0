/*
 * Shows the comments and ratings of one target item inside an app feature, and lets a logged-in
 * user post comments and rate the item with stars or a like/dislike. The feature's comment and
 * rating statuses, read from the arguments, decide in onActivityCreated which sections are
 * visible, whether the comment list is built and which click listeners are attached. One request
 * loads the existing comments, the aggregated rating and the user's own rating. Later rating
 * submissions go through createUserRating or updateUserRating, and each successful rating response
 * ends in refreshRatingLayout, which redraws from the shared aggregatedRating and userRating
 * fields. A click with no logged-in user opens the login screen instead.
 */
package com.calrario.appsplash.fragments;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.recyclerviews.SimpleCommentsAdapter;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.model.AggregatedRating;
import com.calrario.appsplash.model.Comment;
import com.calrario.appsplash.model.Rating;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.net.AddItemCommentRequest;
import com.calrario.appsplash.model.net.AddItemCommentResponse;
import com.calrario.appsplash.model.net.AddItemRatingRequest;
import com.calrario.appsplash.model.net.AddItemRatingResponse;
import com.calrario.appsplash.model.net.GetItemCommentsAndRatingRequest;
import com.calrario.appsplash.model.net.GetItemCommentsAndRatingResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class CommentsFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_APP_ITEM = "appItem";
    private static final String ARG_ITEM_ID = "targetItemID";

    @BindView(R.id.ratingsContainer)
    LinearLayout ratingsContainer;

    @BindView(R.id.likeDislikeLayout)
    LinearLayout likeDislikeLayout;
    @BindView(R.id.likesLayout)
    LinearLayout likesLayout;
    @BindView(R.id.likesIcon)
    TextView likesIcon;
    @BindView(R.id.likesTextView)
    EditText likesTextView;
    @BindView(R.id.dislikesLayout)
    LinearLayout dislikesLayout;
    @BindView(R.id.dislikesIcon)
    TextView dislikesIcon;
    @BindView(R.id.dislikesTextView)
    EditText dislikesTextView;
    @BindView(R.id.ratingLayout)
    LinearLayout ratingLayout;
    @BindView(R.id.ratingStarsTextView)
    TextView ratingStarsTextView;
    @BindView(R.id.ratingValueTextView)
    TextView ratingValueTextView;

    @BindView(R.id.separator1)
    View separator1;
    @BindView(R.id.separator2)
    View separator2;

    @BindView(R.id.commentFormLayout)
    RelativeLayout commentFormLayout;
    @BindView(R.id.postCommentTextView)
    TextView postCommentTextView;
    @BindView(R.id.commentEditText)
    EditText commentEditText;

    @BindView(R.id.commentsRecyclerView)
    RecyclerView commentsRecyclerView;
    /**
     * Created only when comments are enabled, so it stays null for items whose comment status is
     * NONE; the load callback checks for that.
     */
    private SimpleCommentsAdapter adapter;

    private Feature appItem;
    private long targetItemId;
    /**
     * Server-side totals for the item, replaced by the load response and by every rating response,
     * and read by refreshRatingLayout.
     */
    private AggregatedRating aggregatedRating;
    /**
     * The current user's own rating: null until the load response returns one or the user rates
     * for the first time. Whether it is null decides between createUserRating and
     * updateUserRating.
     */
    private Rating userRating;

    /**
     * targetItemId must not be null, because putLong unboxes it to a primitive long.
     */
    public static CommentsFragment newInstance(Feature appItem, Long targetItemId) {

        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APP_ITEM, appItem);
        bundle.putLong(ARG_ITEM_ID, targetItemId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, appItem stays null and targetItemId stays 0.
        if (getArguments() != null) {
            appItem = (Feature) getArguments().getSerializable(ARG_APP_ITEM);
            targetItemId = getArguments().getLong(ARG_ITEM_ID);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_comments, container, false);
        // Binds the @BindView fields to the inflated views, so every view field below is usable
        // from here on.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Show the comment list and the comment posting form if comments are enabled, otherwise hide them.
        if (Feature.CommentsStatus.NONE.equals(appItem.getCommentsStatus())) {
            commentFormLayout.setVisibility(View.GONE);
            commentsRecyclerView.setVisibility(View.GONE);
        } else {
            // The adapter and layout manager are set up before the load request goes out, so the
            // success callback has a list to fill.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            adapter = new SimpleCommentsAdapter(getContext(), R.layout.item_comment_simple, new ArrayList<Comment>(), null);

            commentsRecyclerView.setAdapter(adapter);
            // Nested scrolling is turned off, which makes the list scroll with its enclosing
            // layout rather than on its own.
            commentsRecyclerView.setNestedScrollingEnabled(false);
            commentsRecyclerView.setLayoutManager(mLayoutManager);
        }

        // Load the comments and the ratings of the item, when either is shown.
        if (!Feature.CommentsStatus.NONE.equals(appItem.getCommentsStatus())
                || !Feature.RatingsStatus.NONE.equals(appItem.getRatingsStatus())) {
            GetItemCommentsAndRatingRequest itemCommentRequest = new GetItemCommentsAndRatingRequest(Main.application.getSessionID(), appItem.getAppItemID(), targetItemId);
            String itemCommentRequestJson = Utils.getJsonRequest(itemCommentRequest);
            TypedJsonString postBody = new TypedJsonString(itemCommentRequestJson);

            Utils.getApiService().getItemCommentsAndRating(postBody, new GarraRoCallback<GetItemCommentsAndRatingResponse>(getContext()) {
                @Override
                public void success(GetItemCommentsAndRatingResponse getItemCommentsAndRatingResponse, Response response) {
                    super.success(getItemCommentsAndRatingResponse, response);

                    // Show all the comments returned
                    List<Comment> comments = getItemCommentsAndRatingResponse.getComments();
                    // The adapter null check covers the ratings-only case, where the response may
                    // still carry comments but no list was built.
                    if (adapter != null && comments.size() > 0) {
                        for (Comment c : comments) {
                            // Each comment is passed to the adapter with index 0, the same index
                            // used below when showing a newly posted comment.
                            adapter.addEntity(0, c);
                        }
                    }

                    aggregatedRating = getItemCommentsAndRatingResponse.getAggregatedRating();
                    userRating = getItemCommentsAndRatingResponse.getUserRating();

                    // Runs for every status; when ratings are NONE, refreshRatingLayout matches no
                    // case and changes nothing.
                    refreshRatingLayout();
                }
            });
        }

        if (!Feature.CommentsStatus.NONE.equals(appItem.getCommentsStatus())) {
            // Listener for posting the comment.
            postCommentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Main.user being null is treated as not logged in.
                    if (Main.user == null) {
                        login();
                    } else {

                        // Send the request to the server only if the comment is NOT empty.
                        String commentString = commentEditText.getText().toString();
                        if (!TextUtils.isEmpty(commentString)) {

                            // Clear up the comment form.
                            commentEditText.setText("");
                            Utils.hideSoftInput(getContext(), commentEditText);

                            // Set the "to be validated" flag to the comment unless comments are pre-approved.
                            Integer commentToBeValidated = Integer.valueOf(0);
                            if (!Feature.CommentsStatus.PRE_APPROVED.equals(appItem.getCommentsStatus())) {
                                commentToBeValidated = Integer.valueOf(1);
                            }

                            // Create a new comment object and send the data to the server.
                            Comment comment = new Comment(Main.user.getID(), targetItemId, appItem.getAppItemID(), Main.user.getFirstName() + " " + Main.user.getLastName(), commentString, commentToBeValidated);
                            AddItemCommentRequest itemCommentRequest = new AddItemCommentRequest(Main.application.getSessionID(), appItem.getAppItemID(), comment);
                            String itemCommentRequestJson = Utils.getJsonRequest(itemCommentRequest);
                            TypedJsonString postBody = new TypedJsonString(itemCommentRequestJson);

                            Utils.getApiService().addItemComment(postBody, new GarraRoCallback<AddItemCommentResponse>(getContext()) {
                                @Override
                                public void success(AddItemCommentResponse addItemCommentResponse, Response response) {
                                    super.success(addItemCommentResponse, response);

                                    // Display the posted comment.
                                    adapter.addEntity(0, addItemCommentResponse.getComment());
                                }
                            });
                        }
                    }
                }
            });
        }

        // Manage the ratings layouts.
        switch (appItem.getRatingsStatus()) {
            case NONE:
                // Hiding the whole container hides the stars and the like/dislike layouts
                // together.
                ratingsContainer.setVisibility(View.GONE);
                break;

            case STARS:
                likeDislikeLayout.setVisibility(View.GONE);
                ratingLayout.setVisibility(View.VISIBLE);
                ratingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Main.user == null) {
                            login();
                        } else {

                            // Ratings feature enabled, show the dialog.
                            openRatingDialog();
                        }
                    }
                });

                break;

            case LIKES:
                likeDislikeLayout.setVisibility(View.VISIBLE);
                ratingLayout.setVisibility(View.GONE);

                likesIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Main.user == null) {
                            login();
                        } else {
                            // A like sets like to 1 and dislike to 0, so the two flags are never
                            // both set by these clicks.
                            if (userRating != null) {
                                userRating.setRatingLike(1);
                                userRating.setRatingDislike(0);
                                updateUserRating();
                            } else {
                                // The constructor's last three numbers are rating value, like and
                                // dislike, matching the STARS call (rating, 0, 0) below: a first
                                // like is (0, 1, 0).
                                userRating = new Rating(Main.user.getID(), targetItemId, appItem.getAppItemID(), 0, 1, 0);
                                createUserRating();
                            }
                        }
                    }
                });

                dislikesIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Main.user == null) {
                            login();
                        } else {
                            if (userRating != null) {
                                userRating.setRatingLike(0);
                                userRating.setRatingDislike(1);
                                updateUserRating();
                            } else {
                                // A first dislike is (0, 0, 1); later clicks flip the two flags on
                                // the existing rating and go through updateUserRating instead.
                                userRating = new Rating(Main.user.getID(), targetItemId, appItem.getAppItemID(), 0, 0, 1);
                                createUserRating();
                            }
                        }
                    }
                });
                break;

        }

        // Runs before the load response arrives, so it sets the starting colors;
        // refreshRatingLayout later overrides the icon colors to highlight the user's choice.
        applyTheme();
    }

    private void login() {

        // User not logged in, replace the current fragment with a LogInFragment.
        Toast.makeText(getContext(), "Please log in before rating or posting comments.", Toast.LENGTH_LONG).show();
        Fragment logInFragment = LogInFragment.newInstance();
        // The transaction runs on the parent fragment's manager, so this fragment is meant to be
        // hosted as a child fragment; addToBackStack lets Back return to the comments.
        getParentFragment().getFragmentManager().beginTransaction().replace(R.id.content_frame, logInFragment).addToBackStack(null).commit();
    }

    /**
     * Applies the shared theme colors to separators, counters and like/dislike icons.
     */
    private void applyTheme() {

        // Colors.
        separator1.setBackgroundColor(Colors.bordersColor);
        separator2.setBackgroundColor(Colors.bordersColor);
        likesTextView.setTextColor(Colors.mainTextsColor);
        dislikesTextView.setTextColor(Colors.mainTextsColor);
        ratingValueTextView.setTextColor(Colors.mainTextsColor);
        likesIcon.setTextColor(Colors.mainTextsColor);
        dislikesIcon.setTextColor(Colors.mainTextsColor);
    }

    private void openRatingDialog() {
        final Dialog ratingDialog = new Dialog(getContext());
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.dialog_rate);

        final Button okButton = (Button) ratingDialog.findViewById(R.id.okButton);
        Button cancelButton = (Button) ratingDialog.findViewById(R.id.cancelButton);
        final RatingBar finalRatingBar = (RatingBar) ratingDialog.findViewById(R.id.ratingBar);

        // Apply theme.
        okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        okButton.setTextColor(Colors.buttonsTextColor);
        cancelButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        cancelButton.setTextColor(Colors.buttonsTextColor);

        // Set the rating bar with the previously saved rating (if any).
        if (userRating != null) {
            // Pre-fills the bar with the user's saved value, so the dialog opens on the current
            // rating.
            finalRatingBar.setRating(userRating.getRatingValue().floatValue());
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The cast drops any fraction: a bar reading 3.5 is sent as 3.
                final int rating = (int) finalRatingBar.getRating();

                if (userRating != null) {
                    // Changes only the value of the existing rating; its like and dislike flags
                    // stay as they were.
                    userRating.setRatingValue(rating);
                    updateUserRating();
                } else {
                    userRating = new Rating(Main.user.getID(), targetItemId, appItem.getAppItemID(), rating, 0, 0);
                    createUserRating();
                }

                // The dialog closes right after the request is sent, without waiting for the
                // response.
                ratingDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        ratingDialog.show();
    }

    // Saves a new rating to the server.
    private void createUserRating() {
        AddItemRatingRequest addItemRatingRequest = new AddItemRatingRequest(Main.application.getSessionID(), appItem.getAppItemID(), userRating);
        String itemCommentRequestJson = Utils.getJsonRequest(addItemRatingRequest);
        TypedJsonString postBody = new TypedJsonString(itemCommentRequestJson);

        Utils.getApiService().addItemRating(postBody, new GarraRoCallback<AddItemRatingResponse>(getContext()) {
            @Override
            public void success(AddItemRatingResponse addItemRatingResponse, Response response) {
                super.success(addItemRatingResponse, response);

                // Update the ratingID of the current user's rating.
                userRating.setRatingID(addItemRatingResponse.getRatingID());

                aggregatedRating = addItemRatingResponse.getAggregatedRating();

                refreshRatingLayout();
            }
        });
    }

    // Updates an already existing user's rating.
    private void updateUserRating() {
        // Same request body as createUserRating but sent to updateItemRating; the response's
        // totals replace aggregatedRating, and the rating ID is left as it is.
        AddItemRatingRequest addItemRatingRequest = new AddItemRatingRequest(Main.application.getSessionID(), appItem.getAppItemID(), userRating);
        String itemCommentRequestJson = Utils.getJsonRequest(addItemRatingRequest);
        TypedJsonString postBody = new TypedJsonString(itemCommentRequestJson);

        Utils.getApiService().updateItemRating(postBody, new GarraRoCallback<AddItemRatingResponse>(getContext()) {
            @Override
            public void success(AddItemRatingResponse addItemRatingResponse, Response response) {
                super.success(addItemRatingResponse, response);

                aggregatedRating = addItemRatingResponse.getAggregatedRating();

                refreshRatingLayout();
            }
        });
    }

    /**
     * Redraws only the section for the current rating status; NONE matches no case and leaves
     * everything as it is.
     */
    private void refreshRatingLayout() {
        switch (appItem.getRatingsStatus()) {
            case LIKES:
                // Update the aggregated rating UI.
                likesTextView.setText(String.valueOf(aggregatedRating.getLikes()));
                dislikesTextView.setText(String.valueOf(aggregatedRating.getDislikes()));

                // If the user has submitted a rating for the current item, highlight in an accent color
                // the icon of the rating he submitted.
                if (userRating != null) {
                    // If neither flag equals 1, the icon colors are left as they were.
                    if (userRating.getRatingLike().intValue() == 1) {
                        likesIcon.setTextColor(Colors.iconsColor);
                        dislikesIcon.setTextColor(Colors.mainTextsColor);
                    } else if (userRating.getRatingDislike().intValue() == 1) {
                        dislikesIcon.setTextColor(Colors.iconsColor);
                        likesIcon.setTextColor(Colors.mainTextsColor);
                    }
                }

                break;

            case STARS:
                // Update the aggregated rating UI.
                ratingStarsTextView.setText(Utils.getRatingStarsString(getContext(), aggregatedRating.getValue().floatValue()));
                ratingValueTextView.setText(String.valueOf(aggregatedRating.getValue()));

                // If the user has submitted a rating for the current item, highlight the stars in an accent color.
                if (userRating != null) {
                    ratingStarsTextView.setTextColor(Colors.iconsColor);
                } else {
                    ratingStarsTextView.setTextColor(Colors.mainTextsColor);
                }

                break;
        }

    }
}
