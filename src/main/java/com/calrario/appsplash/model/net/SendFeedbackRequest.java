package com.calrario.appsplash.model.net;

public class SendFeedbackRequest extends BaseRequest {

    private String message;

    private String name;

    private String email;

    /**
     * The feature and element the feedback was opened from; null when it was opened on its own.
     */
    private Long sourceAppItemID;

    private Long sourceElementID;

    public SendFeedbackRequest(Integer sessionID, Long appItemID, String message, String name, String email,
                               Long sourceAppItemID, Long sourceElementID) {
        super(sessionID, appItemID);
        this.message = message;
        this.name = name;
        this.email = email;
        this.sourceAppItemID = sourceAppItemID;
        this.sourceElementID = sourceElementID;
    }
}
