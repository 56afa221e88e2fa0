package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.Rating;

/**
 * Used for both AddItemRating and UpdateItemRating; the rating's own ID tells the two apart.
 */
public class AddItemRatingRequest extends BaseRequest {

    private Rating rating;

    public AddItemRatingRequest(Integer sessionID, Long appItemID, Rating rating) {
        super(sessionID, appItemID);
        this.rating = rating;
    }
}
