/*
 * Request naming the poll whose results are wanted by a primitive long ID; its fields match those
 * of GetPollRequest.
 */
package com.calrario.appsplash.model.net;

public class GetPollResultsRequest extends BaseRequest {
    
    private long pollID;
    
    public GetPollResultsRequest(Integer sessionID, Long appItemID, long pollID) {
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
