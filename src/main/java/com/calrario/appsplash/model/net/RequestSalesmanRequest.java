/*
 * Holds a request ID, a user ID, an application identifier and a free-form place string for a
 * salesman request; nothing here validates any of them.
 */
package com.calrario.appsplash.model.net;

public class RequestSalesmanRequest extends BaseRequest {
	private String appID;
	private String place;

	public RequestSalesmanRequest(final Integer requestID, final Long userID, final String appID, final String place) {
		super(requestID, userID);
		this.appID = appID;
		this.place = place;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}
}
