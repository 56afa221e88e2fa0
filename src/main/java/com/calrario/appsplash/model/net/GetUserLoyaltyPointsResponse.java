package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.ecommerce.PointsHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Response holding the user's points history. The list starts empty, so it is only null if a
 * caller sets null.
 */
public class GetUserLoyaltyPointsResponse extends BaseResponse {
	/**
	 * Returns the list of all activities in which the user has participated at the period
	 * of time given in the request. This is as of the date that the request was made.
	 */
	private List<PointsHistory> loyaltyPoints = new ArrayList<PointsHistory>();

	public List<PointsHistory> getLoyaltyPoints() {
		return loyaltyPoints;
	}

	public void setLoyaltyPoints(List<PointsHistory> loyaltyPoints) {
		this.loyaltyPoints = loyaltyPoints;
	}
}
