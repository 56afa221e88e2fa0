/*
 * Request naming, through targetItemID, the item whose comments and rating are wanted; this is
 * separate from the app item ID held by BaseRequest.
 */
package com.calrario.appsplash.model.net;

public class GetItemCommentsAndRatingRequest extends BaseRequest {
    private Long targetItemID;

    public GetItemCommentsAndRatingRequest(Integer sessionID, Long appItemID, Long targetItemID) {
        super(sessionID, appItemID);
        this.targetItemID = targetItemID;
    }

    public Long getTargetItemID() {
        return targetItemID;
    }

    public void setTargetItemID(Long targetItemID) {
        this.targetItemID = targetItemID;
    }
}
