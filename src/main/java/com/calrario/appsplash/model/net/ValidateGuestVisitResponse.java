/*
 * Extends BaseResponse with a community guest and a visit ID string; both stay null until their
 * setters are called.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.CommunityAccessGuest;

public class ValidateGuestVisitResponse extends BaseResponse {
	private CommunityAccessGuest communityGuest;
	private String visitID;

	public CommunityAccessGuest getCommunityGuest() {
		return communityGuest;
	}

	public void setCommunityGuest(CommunityAccessGuest communityGuest) {
		this.communityGuest = communityGuest;
	}

	public String getVisitID() {
		return visitID;
	}

	public void setVisitID(String visitID) {
		this.visitID = visitID;
	}
}
