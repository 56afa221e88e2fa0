package com.calrario.appsplash.model.net;

public class ValidateGuestVisitRequest extends BaseRequest {

    /**
     * The guest's access code as scanned by the guard.
     */
    private String code;

    public ValidateGuestVisitRequest(Integer sessionID, Long appItemID, String code) {
        super(sessionID, appItemID);
        this.code = code;
    }
}
