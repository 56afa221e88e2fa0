/*
 * Common base for the request classes here; its only constructor takes a session ID and an app
 * item ID, so every subclass must pass both up.
 */
package com.calrario.appsplash.model.net;

public class BaseRequest {
    
    /**
     * Package-private and boxed, so subclasses in this package may touch them directly and either
     * may be null.
     */
    Integer sessionID;
    
    Long appItemID;

    public BaseRequest(Integer sessionID, Long appItemID) {
        
        this.sessionID = sessionID;
        this.appItemID = appItemID;
    }

    public Integer getSessionID() {
        return sessionID;
    }

    public void setSessionID(Integer sessionID) {
        this.sessionID = sessionID;
    }

    public Long getAppItemID() {
        return appItemID;
    }

    public void setAppItemID(Long appItemID) {
        this.appItemID = appItemID;
    }
}
