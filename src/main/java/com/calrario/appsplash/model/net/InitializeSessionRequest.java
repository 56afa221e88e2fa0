/*
 * Bundles a client session ID, an analytics install ID and an app user ID for starting a session;
 * all three are plain strings, stored as given, null included.
 */
package com.calrario.appsplash.model.net;

public class InitializeSessionRequest extends BaseRequest {
	private String clientSessionID;
	private String analyticsInstallID;
	private String appUserID;

	public InitializeSessionRequest (final String clientSessionID,
	                                 final String analyticsInstallID,
	                                 final String appUserID) {
		// Both base arguments are null, so this request has no request ID or numeric user ID; the
		// user is named only through the appUserID string.
		super(null, null);
		this.clientSessionID = clientSessionID;
		this.analyticsInstallID = analyticsInstallID;
		this.appUserID = appUserID;
	}

	public String getClientSessionID() {
		return clientSessionID;
	}

	public void setClientSessionID(String clientSessionID) {
		this.clientSessionID = clientSessionID;
	}

	public String getAnalyticsInstallID() {
		return analyticsInstallID;
	}

	public void setAnalyticsInstallID(String analyticsInstallID) {
		this.analyticsInstallID = analyticsInstallID;
	}

	public String getAppUserID() {
		return appUserID;
	}

	public void setAppUserID(String appUserID) {
		this.appUserID = appUserID;
	}
}
