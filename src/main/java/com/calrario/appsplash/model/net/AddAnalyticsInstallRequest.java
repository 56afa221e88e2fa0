/*
 * Request that pairs a session ID with one AnalyticsInstall; the constructor always passes null to
 * BaseRequest as the app item ID.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.AnalyticsInstall;

public class AddAnalyticsInstallRequest extends BaseRequest {
    
    private AnalyticsInstall analyticsInstall;
    
    public AddAnalyticsInstallRequest(Integer sessionID, AnalyticsInstall analyticsInstall) {

        super(sessionID, null);
        this.analyticsInstall = analyticsInstall;
    }
}
