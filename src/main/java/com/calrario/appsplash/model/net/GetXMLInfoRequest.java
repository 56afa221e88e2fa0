/*
 * Holds an application identifier and the content version the client already has, for an info
 * request; the constructor sets both and the setters replace them without any checks.
 */
package com.calrario.appsplash.model.net;

public class GetXMLInfoRequest extends BaseRequest{
	private String appID;
	private String clientContentVersion;

	public GetXMLInfoRequest (final Integer requestID,
	                          final String appID,
	                          final String clientContentVersion) {
		// Null sits where the other requests pass a user ID.
		super(requestID, null);

		this.appID = appID;
		this.clientContentVersion = clientContentVersion;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getClientContentVersion() {
		return clientContentVersion;
	}

	public void setClientContentVersion(String clientContentVersion) {
		this.clientContentVersion = clientContentVersion;
	}
}
