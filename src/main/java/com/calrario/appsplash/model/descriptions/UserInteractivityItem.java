package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Image;
import com.calrario.appsplash.model.UserInteractivityRating;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A topic, comment or reply of the UserInteractivity feature. Items form a tree through their
 * parent id (0 for topics); the backend sends each item with its direct comments.
 */
public class UserInteractivityItem extends BaseDescription implements SharableDescription {

    public static final int STATUS_ACTIVE = 1;
    public static final int IS_APPROVED = 1;
    /**
     * Rating types follow the feature's ratings status codes: 1 stars, 2 likes.
     */
    public static final int RATING_TYPE_LIKE = 2;

    private long parentID;
    private int status;
    private int isApproved;
    private String createdBy;
    private String createdByImage;
    private Date createdDate;
    private int likes;
    private int dislikes;
    private float rating;
    private int ratingType;
    private int totalComments;
    private UserInteractivityRating userRating;
    private List<Image> images = new ArrayList<>();
    private List<UserInteractivityItem> comments = new ArrayList<>();

    /**
     * Gson builds received items through this, so the lists start empty when the backend leaves
     * them out.
     */
    public UserInteractivityItem() {
    }

    /**
     * A new comment or reply under parent, to be filled in and sent.
     */
    public UserInteractivityItem(UserInteractivityItem parent) {
        this.parentID = parent.getId();
    }

    public int getStatus() {
        return status;
    }

    public int getIsApproved() {
        return isApproved;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Image name under the users folder, empty for a user without a photo.
     */
    public String getCreatedByImage() {
        return createdByImage;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getRatingType() {
        return ratingType;
    }

    public int getTotalComments() {
        return totalComments;
    }

    /**
     * This user's own vote on the item, null when the user has not voted.
     */
    public UserInteractivityRating getUserRating() {
        return userRating;
    }

    public void setUserRating(UserInteractivityRating userRating) {
        this.userRating = userRating;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<UserInteractivityItem> getComments() {
        return comments;
    }

    /**
     * Items have no web page of their own, so sharing falls back to the texts the caller builds.
     */
    @Override
    public String getURL() {
        return "";
    }

    /**
     * The item's own text is what gets shared.
     */
    @Override
    public String getShareText() {
        return getDescription();
    }
}
