/*
 * Request that identifies the rating to delete by a user interactivity item ID, not by a rating
 * ID, alongside the session and app item IDs.
 */
package com.calrario.appsplash.model.net;

public class DeleteUserInteractivityRatingRequest extends BaseRequest {
    
    /**
     * Boxed Long, so null passes through unchecked.
     */
    private Long userInteractivityItemID;
    
    public DeleteUserInteractivityRatingRequest(Integer sessionID, Long appItemID, Long userInteractivityItemID) {
        super(sessionID, appItemID);
        this.userInteractivityItemID = userInteractivityItemID;
    }

    public Long getUserInteractivityItemID() {
        return userInteractivityItemID;
    }

    public void setUserInteractivityItemID(Long userInteractivityItemID) {
        this.userInteractivityItemID = userInteractivityItemID;
    }
}
