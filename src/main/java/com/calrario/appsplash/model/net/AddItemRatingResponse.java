/*
 * Response that adds a rating ID and an AggregatedRating to the common BaseResponse fields.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.AggregatedRating;

public class AddItemRatingResponse extends BaseResponse {
    
    /**
     * Primitive long, so it reads 0 when never set rather than null.
     */
    private long ratingID;
    
    private AggregatedRating aggregatedRating;

    public long getRatingID() {
        return ratingID;
    }

    public void setRatingID(long ratingID) {
        this.ratingID = ratingID;
    }
    
    public AggregatedRating getAggregatedRating() {
        return aggregatedRating;
    }

    public void setAggregatedRating(AggregatedRating aggregatedRating) {
        this.aggregatedRating = aggregatedRating;
    }
}
