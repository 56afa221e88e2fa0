package com.calrario.appsplash.model.net;

public class LoyaltyCardCheckinResponse extends BaseResponse {
	/**
	 *  0 = card validated
	 *  1 = no valid card used for checkin
	 *  2 = it's not in your checkin space yet
	 *  3 = checkin space is closed or unknown
	 *  4 = you already checked in this minute |
	 *      this do not record the checkin, but do fire the analytic event
	 */
	private Integer checkinStatus;

	/**
	 * Boxed Integer, so it is null if the status was never set; compare with equals, not ==.
	 */
	public Integer getCheckinStatus() {
		return checkinStatus;
	}

	public void setCheckinStatus(Integer checkinStatus) {
		this.checkinStatus = checkinStatus;
	}
}
