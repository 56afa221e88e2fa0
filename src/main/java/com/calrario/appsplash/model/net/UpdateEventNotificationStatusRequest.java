package com.calrario.appsplash.model.net;

public class UpdateEventNotificationStatusRequest extends BaseRequest {

    private Long eventID;

    /**
     * 1 turns the reminder on, 0 off; the same name and meaning as in
     * GetEventNotificationStatusResponse.
     */
    private int notificationStatus;

    public UpdateEventNotificationStatusRequest(Integer sessionID, Long appItemID, Long eventID,
                                                int notificationStatus) {
        super(sessionID, appItemID);
        this.eventID = eventID;
        this.notificationStatus = notificationStatus;
    }
}
