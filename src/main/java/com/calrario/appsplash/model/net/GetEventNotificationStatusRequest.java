/*
 * Names one event by its ID, along with the session and app item IDs passed to BaseRequest.
 */
package com.calrario.appsplash.model.net;

public class GetEventNotificationStatusRequest extends BaseRequest {

    private Long eventID;

    public GetEventNotificationStatusRequest(Integer sessionID, Long appItemID, Long eventID) {
        super(sessionID, appItemID);
        this.eventID = eventID;
    }
}
