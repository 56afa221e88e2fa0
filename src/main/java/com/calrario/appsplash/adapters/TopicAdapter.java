/*
 * Binds user-interactivity topics into list rows and lets users like or dislike them straight from
 * the list. getView fills the texts, then shows one of two blocks, chosen by the item's rating
 * type: the like/dislike block, filled by bindLikes, or the star block. bindLikes highlights the
 * user's current vote and wires both buttons to vote. vote changes the item's userRating and
 * counts in place, sends the create, delete or update call through UserInteractivityUtils with
 * appItemID, then calls notifyDataSetChanged so the row redraws from the changed item.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.UserInteractivityRating;
import com.calrario.appsplash.model.descriptions.UserInteractivityItem;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.UserInteractivityUtils;
import com.calrario.appsplash.utility.Utils;

import java.util.List;

/**
 * Topics of a user-interactivity feature: title, description, reply count, and either the
 * like/dislike counts, which can be toggled from the list, or the star rating. Stars are set in
 * the topic's own screen.
 */
public class TopicAdapter extends ArrayAdapter<UserInteractivityItem> {

    /**
     * Row layout. It must contain every id looked up in getView and bindLikes, both blocks
     * included.
     */
    private final int resource;
    /**
     * Sent with every rating call.
     */
    private final Long appItemID;

    /**
     * objects is the list ArrayAdapter reads; vote edits its items in place rather than replacing
     * them.
     */
    public TopicAdapter(Context context, int resource, List<UserInteractivityItem> objects, Long appItemID) {
        super(context, resource, objects);
        this.resource = resource;
        this.appItemID = appItemID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        final UserInteractivityItem item = getItem(position);

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        TextView descriptionTextView = view.findViewById(R.id.descriptionTextView);
        TextView repliesTextView = view.findViewById(R.id.repliesTextView);
        View likeDislikeLayout = view.findViewById(R.id.likeDislikeLayout);
        View ratingLayout = view.findViewById(R.id.ratingLayout);

        titleTextView.setText(item.getTitle());
        descriptionTextView.setText(item.getDescription());
        repliesTextView.setText(String.valueOf(item.getTotalComments()));

        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        repliesTextView.setTextColor(Colors.mainTextsColor);

        // Any rating type other than RATING_TYPE_LIKE takes the star branch.
        if (item.getRatingType() == UserInteractivityItem.RATING_TYPE_LIKE) {
            likeDislikeLayout.setVisibility(View.VISIBLE);
            ratingLayout.setVisibility(View.GONE);
            bindLikes(view, item);
        } else {
            likeDislikeLayout.setVisibility(View.GONE);
            ratingLayout.setVisibility(View.VISIBLE);
            TextView ratingStarsTextView = view.findViewById(R.id.ratingStarsTextView);
            TextView ratingValueTextView = view.findViewById(R.id.ratingValueTextView);
            // The star text and the number beside it both come from the same getRating value.
            ratingStarsTextView.setText(Utils.getRatingStarsString(getContext(), item.getRating()));
            ratingValueTextView.setText(String.valueOf(item.getRating()));
            // Stars in the icon colour once this user has rated the topic.
            ratingStarsTextView.setTextColor(item.getUserRating() != null ? Colors.iconsColor : Colors.mainTextsColor);
            ratingValueTextView.setTextColor(Colors.mainTextsColor);
        }
        return view;
    }

    /**
     * Listeners are set again on every bind, so a recycled row's buttons act on the item it now
     * shows, not the one it showed before.
     */
    private void bindLikes(View view, final UserInteractivityItem item) {
        TextView likesTextView = view.findViewById(R.id.likesTextView);
        TextView dislikesTextView = view.findViewById(R.id.dislikesTextView);
        TextView likesIcon = view.findViewById(R.id.likesIcon);
        TextView dislikesIcon = view.findViewById(R.id.dislikesIcon);

        likesTextView.setText(String.valueOf(item.getLikes()));
        dislikesTextView.setText(String.valueOf(item.getDislikes()));
        likesTextView.setTextColor(Colors.mainTextsColor);
        dislikesTextView.setTextColor(Colors.mainTextsColor);

        // The icon of this user's vote is highlighted; a recycled row is reset first.
        UserInteractivityRating userRating = item.getUserRating();
        // With like set to 1 the like icon is lit. A null rating lights neither icon, which also
        // resets a recycled row.
        likesIcon.setTextColor(userRating != null && userRating.getLike() == 1 ? Colors.iconsColor : Colors.mainTextsColor);
        // Dislike is lit only when like is not also 1, so at most one icon is ever highlighted.
        dislikesIcon.setTextColor(userRating != null && userRating.getLike() != 1 && userRating.getDislike() == 1 ? Colors.iconsColor : Colors.mainTextsColor);

        view.findViewById(R.id.likesLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(item, true);
            }
        });
        view.findViewById(R.id.dislikesLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(item, false);
            }
        });
    }

    /**
     * Same rules as in the topic screen: with no vote, the vote is created; the same vote again
     * deletes it; the opposite vote switches it. Counts change at once, without waiting for the
     * server.
     */
    private void vote(UserInteractivityItem item, boolean like) {
        // A null rating means this user has not voted on the topic yet.
        UserInteractivityRating rating = item.getUserRating();
        if (rating == null) {
            // For a like this builds the flags (1, 0), for a dislike (0, 1). The create call goes
            // out before the local counts change, and the counts do not wait for its response.
            rating = new UserInteractivityRating(Main.user.getID(), item.getId(), like ? 1 : 0, like ? 0 : 1, 0);
            UserInteractivityUtils.createRating(rating, appItemID, getContext());
            item.setUserRating(rating);
            addVotes(item, like, 1);
        } else if ((like ? rating.getLike() : rating.getDislike()) == 1) {
            UserInteractivityUtils.deleteRating(rating, appItemID, getContext());
            addVotes(item, like, -1);
            // The count drops first, then the rating is cleared; 5 likes become 4 and both icons
            // go back to the plain colour.
            item.setUserRating(null);
        } else {
            // Switch case. A liked topic with 5 likes and 2 dislikes, when dislike is pressed,
            // ends with 4 likes, 3 dislikes and flags (0, 1).
            rating.setLike(like ? 1 : 0);
            rating.setDislike(like ? 0 : 1);
            addVotes(item, like, 1);
            addVotes(item, !like, -1);
            // Sent after the flags are changed on the same object, so the update carries the new
            // vote.
            UserInteractivityUtils.updateRating(rating, appItemID, getContext());
        }
        // Redraws the visible rows from the edited item, so counts and icon colours reflect the
        // vote at once.
        notifyDataSetChanged();
    }

    /**
     * Called from vote with delta +1 or -1; the like flag picks which count changes.
     */
    private static void addVotes(UserInteractivityItem item, boolean like, int delta) {
        if (like) {
            item.setLikes(item.getLikes() + delta);
        } else {
            item.setDislikes(item.getDislikes() + delta);
        }
    }
}
