/*
 * Request carrying the e-mail address whose password is to be reset, with the session and app
 * item.
 */
package com.calrario.appsplash.model.net;

public class ResetPasswordRequest extends BaseRequest {

    private String email;

    public ResetPasswordRequest(Integer sessionID, Long appItemID, String email) {
        super(sessionID, appItemID);
        this.email = email;
    }
}
