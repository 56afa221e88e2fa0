/*
 * Request carrying a User to create, along with the session and app item IDs; the User reference
 * is stored as passed.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.User;

public class CreateAppUserRequest extends BaseRequest {
    
    private User appUser;
    
    public CreateAppUserRequest(Integer sessionID, Long appItemID, User appUser) {
        super(sessionID, appItemID);
        
        this.appUser = appUser;
    }

    public User getAppUser() {
        return appUser;
    }

    public void setAppUser(User appUser) {
        this.appUser = appUser;
    }
}
