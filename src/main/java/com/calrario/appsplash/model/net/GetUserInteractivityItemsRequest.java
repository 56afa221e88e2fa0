/*
 * Request carrying a parent ID beside the session and app item IDs; the parent ID has no
 * accessors.
 */
package com.calrario.appsplash.model.net;

public class GetUserInteractivityItemsRequest extends BaseRequest {
    
    private long parentID;
    
    public GetUserInteractivityItemsRequest(Integer sessionID, Long appItemID, long parentID) {
        super(sessionID, appItemID);
        
        this.parentID = parentID;
    }
}
