/*
 * Holds the treasure hunt code a user entered, with the request and user IDs, for a checkin; the
 * code is stored unchecked.
 */
package com.calrario.appsplash.model.net;

public class TreasureCheckinRequest extends BaseRequest {
	/**
	 * 	Treasure Hunting Checkin Code used by the user
	 */
	private String treasureCode;

	public TreasureCheckinRequest(final Integer requestID, final Long userID,
	                              final String treasureCode) {
		super(requestID, userID);

		this.treasureCode = treasureCode;
	}

	public String getTreasureCode() {
		return treasureCode;
	}

	public void setTreasureCode(final String treasureCode) {
		this.treasureCode = treasureCode;
	}
}
