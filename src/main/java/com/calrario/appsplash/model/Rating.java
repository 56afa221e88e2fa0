/*
 * The constructor fills every field except ratingID and date, so a new Rating has no ID and no
 * date until setRatingID, setDate or Gson deserialization supplies them. Through @SerializedName,
 * Gson reads and writes ratingID under the JSON key ID, while every other field uses its own name
 * as its key. ratingValue, ratingLike and ratingDislike are boxed Integers, and this class
 * enforces no range for them and no relation between like and dislike.
 */
package com.calrario.appsplash.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A user's rating of a target item.
 */
public class Rating implements Serializable {

    /** Serialized as "ID". */
    @SerializedName("ID")
    private Long ratingID;
    /** User who submitted the rating. */
    private Long userID;
    /** Target item. */
    private Long targetItemID;
    /** Target app item. */
    private Long targetAppItemID;
    /** Rate value for target. */
    private Integer ratingValue;
    /** Like flag. */
    private Integer ratingLike;
    /** Dislike flag. */
    private Integer ratingDislike;
    private Date date;

    /**
     * Takes no rating ID and no date; both stay null until they are set.
     */
    public Rating(Long userID, Long targetItemID, Long targetAppItemID, Integer ratingValue, Integer ratingLike, Integer ratingDislike) {
        this.userID = userID;
        this.targetItemID = targetItemID;
        this.targetAppItemID = targetAppItemID;
        this.ratingValue = ratingValue;
        this.ratingLike = ratingLike;
        this.ratingDislike = ratingDislike;
    }

    public Long getRatingID() {
        return ratingID;
    }

    public void setRatingID(Long ratingID) {
        this.ratingID = ratingID;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public Long getTargetItemID() {
        return targetItemID;
    }

    public void setTargetItemID(Long targetItemID) {
        this.targetItemID = targetItemID;
    }

    public Long getTargetAppItemID() {
        return targetAppItemID;
    }

    public void setTargetAppItemID(Long targetAppItemID) {
        this.targetAppItemID = targetAppItemID;
    }

    public Integer getRatingValue() {
        return ratingValue;
    }

    public void setRatingValue(Integer ratingValue) {
        this.ratingValue = ratingValue;
    }

    public Integer getRatingLike() {
        return ratingLike;
    }

    public void setRatingLike(Integer ratingLike) {
        this.ratingLike = ratingLike;
    }

    public Integer getRatingDislike() {
        return ratingDislike;
    }

    public void setRatingDislike(Integer ratingDislike) {
        this.ratingDislike = ratingDislike;
    }

    /**
     * Returns the stored Date object itself, so changing that object changes this rating's date.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
