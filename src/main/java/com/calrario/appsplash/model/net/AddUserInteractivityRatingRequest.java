/*
 * Request wrapping one UserInteractivityRating with the session and app item IDs, exposed through
 * a getter and a setter.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.UserInteractivityRating;

public class AddUserInteractivityRatingRequest extends BaseRequest {
    
    /**
     * Package-private, so classes in this package can also read and write it directly, without the
     * accessors.
     */
    UserInteractivityRating userInteractivityRating;
    
    public AddUserInteractivityRatingRequest(Integer sessionID, Long appItemID, UserInteractivityRating userInteractivityRating) {
        super(sessionID, appItemID);
        this.userInteractivityRating = userInteractivityRating;
    }

    public UserInteractivityRating getUserInteractivityRating() {
        return userInteractivityRating;
    }

    public void setUserInteractivityRating(UserInteractivityRating userInteractivityRating) {
        this.userInteractivityRating = userInteractivityRating;
    }
}
