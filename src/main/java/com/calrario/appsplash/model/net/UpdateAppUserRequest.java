/*
 * Carries a User object with the request and user IDs; the user ID and the User are set
 * separately, and nothing here checks that they match.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.User;

public class UpdateAppUserRequest extends BaseRequest {
	private User appUser;

	public UpdateAppUserRequest(final Integer requestID,
	                            final Long userID,
	                            final User appUser) {
		super(requestID, userID);
		this.appUser = appUser;
	}

	public User getAppUser() {
		return appUser;
	}

	public void setAppUser(User appUser) {
		this.appUser = appUser;
	}
}
