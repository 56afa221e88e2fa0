package com.calrario.appsplash.model.net;

/**
 * The user name is the e-mail address the user registered with.
 */
public class LoginRequest extends BaseRequest {

    private String username;

    private String password;

    public LoginRequest(Integer sessionID, String username, String password) {
        super(sessionID, null);
        this.username = username;
        this.password = password;
    }
}
