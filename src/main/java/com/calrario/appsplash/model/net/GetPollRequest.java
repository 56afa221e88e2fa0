/*
 * Request naming one poll by a primitive long ID, beside the session and app item IDs.
 */
package com.calrario.appsplash.model.net;

public class GetPollRequest extends BaseRequest {
    
    private long pollID;
    
    public GetPollRequest(Integer sessionID, Long appItemID, long pollID) {
        super(sessionID, appItemID);
        this.pollID = pollID;
    }

    public long getPollID() {
        return pollID;
    }

    public void setPollID(long pollID) {
        this.pollID = pollID;
    }
}
