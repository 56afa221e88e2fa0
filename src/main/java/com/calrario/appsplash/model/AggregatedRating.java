/*
 * Serializable holder of rating totals for one target item: a float value, a ratings count, and
 * like and dislike counts, each with a getter and a setter. No field has a default, so each reads
 * as null until it is set, and callers that unbox one must check it first.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;

public class AggregatedRating implements Serializable {

    private Long targetItemID;
    /**
     * This class enforces no range on this value.
     */
    private Float value;
    private Integer ratingsCount;
    private Integer likes;
    private Integer dislikes;

    public Long getTargetItemID() {
        return targetItemID;
    }

    public void setTargetItemID(Long targetItemID) {
        this.targetItemID = targetItemID;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public Integer getRatingsCount() {
        return ratingsCount;
    }

    public void setRatingsCount(Integer ratingsCount) {
        this.ratingsCount = ratingsCount;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getDislikes() {
        return dislikes;
    }

    public void setDislikes(Integer dislikes) {
        this.dislikes = dislikes;
    }
}
