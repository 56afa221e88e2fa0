package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.AggregatedRating;
import com.calrario.appsplash.model.Comment;
import com.calrario.appsplash.model.Rating;

import java.util.ArrayList;
import java.util.List;

public class GetItemCommentsAndRatingResponse extends BaseResponse {

    private List<Comment> comments = new ArrayList<>();

    private AggregatedRating aggregatedRating;

    /**
     * This user's own rating of the item; null when the user has not rated it yet.
     */
    private Rating userRating;

    public List<Comment> getComments() {
        return comments;
    }

    public AggregatedRating getAggregatedRating() {
        return aggregatedRating;
    }

    public Rating getUserRating() {
        return userRating;
    }
}
