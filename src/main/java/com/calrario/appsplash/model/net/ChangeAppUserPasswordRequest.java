package com.calrario.appsplash.model.net;

/**
 * The new password goes twice so the server can check the repetition as well.
 */
public class ChangeAppUserPasswordRequest extends BaseRequest {

    private Long userID;

    private String oldPassword;

    private String newPassword;

    private String newPasswordRepeated;

    public ChangeAppUserPasswordRequest(Integer sessionID, Long appItemID, Long userID, String oldPassword,
                                        String newPassword, String newPasswordRepeated) {
        super(sessionID, appItemID);
        this.userID = userID;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.newPasswordRepeated = newPasswordRepeated;
    }
}
