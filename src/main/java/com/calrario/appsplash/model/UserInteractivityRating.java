/*
 * A serializable record of one user's like, dislike and star rating for an item, filled mostly by
 * the constructor and adjusted later through setters.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;

public class UserInteractivityRating implements Serializable {
	/**
	 * Not set by the constructor, so it stays null until setID is called.
	 */
	private Long ID;
	private Long userID;
	private Long userInteractivityItemID;
	private Integer like;
	private Integer dislike;
	private Integer ratingValue;
	
	/**
	 * Boxed arguments may be null and are stored unchanged. The star rating is kept as a whole
	 * number of stars.
	 */
	public UserInteractivityRating(Long userID, Long userInteractivityItemID,
							Integer like, Integer dislike, float rating) {
		
		this.userID = userID;
		this.userInteractivityItemID = userInteractivityItemID;
		this.like = like;
		this.dislike = dislike;
		// The cast drops the fraction toward zero: 3.7 gives 3, -0.5 gives 0, and NaN gives 0.
		this.ratingValue = (int) rating;
	}
	
	public Long getID() {
		return ID;
	}

	public void setID(Long iD) {
		ID = iD;
	}

	public Long getUserID() {
		return userID;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public Long getUserInteractivityItemID() {
		return userInteractivityItemID;
	}

	public void setUserInteractivityItemID(Long userInteractivityItemID) {
		this.userInteractivityItemID = userInteractivityItemID;
	}
	
	public Integer getRatingValue() {
		return ratingValue;
	}

	/**
	 * Unlike the constructor, which always stores a non-null value here, this setter can store
	 * null.
	 */
	public void setRatingValue(Integer ratingValue) {
		this.ratingValue = ratingValue;
	}
	
	public Integer getLike() {
		return like;
	}
	
	public void setLike(Integer like) {
		this.like = like;
	}
	
	public Integer getDislike() {
		return dislike;
	}
	
	public void setDislike(Integer dislike) {
		this.dislike = dislike;
	}
}
