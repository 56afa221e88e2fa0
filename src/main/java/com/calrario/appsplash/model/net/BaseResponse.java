/*
 * Common base for the response classes here, holding the fields every reply shares: session ID,
 * status code and message, the app user, an analytics install ID and a language ID. It has only
 * the implicit no-argument constructor and setters, so each field starts null until something sets
 * it.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.User;

public class BaseResponse {
    
    private Integer sessionID;
    
    /**
     * Boxed Integer, so an unset status reads null rather than 0; check for null before unboxing
     * or comparing with ==.
     */
    private Integer status;
    
    private String statusMessage;
    
    private User appUser;
    
    /**
     * Boxed Long, so it stays null on responses that never set it.
     */
    private Long analyticsInstallID;
    
    private Integer languageID;

    public Integer getSessionID() {
        return sessionID;
    }

    public void setSessionID(Integer sessionID) {
        this.sessionID = sessionID;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public User getAppUser() {
        return appUser;
    }

    public void setAppUser(User appUser) {
        this.appUser = appUser;
    }

    public Long getAnalyticsInstallID() {
        return analyticsInstallID;
    }

    public void setAnalyticsInstallID(Long analyticsInstallID) {
        this.analyticsInstallID = analyticsInstallID;
    }
    
    public Integer getLanguageID() {
        return languageID;
    }

    public void setLanguageID(Integer languageID) {
        this.languageID = languageID;
    }
}
