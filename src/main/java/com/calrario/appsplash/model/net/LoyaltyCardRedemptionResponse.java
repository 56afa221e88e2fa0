package com.calrario.appsplash.model.net;

/**
 * Its redemptionStatus codes share a name with ValidateVoucherResponse's but not their meanings: 5
 * here means closed or out of inventory.
 */
public class LoyaltyCardRedemptionResponse extends BaseResponse {
	/**
	 *  0 = redemption validated
	 *  1 = not complete
	 *  2 = not enough points for this redemption
	 *  3 = no valid redemption code used for this activity
	 *  4 = it's not in your redemption space yet
	 *  5 = redemption space is closed or out of inventory
	 */
	private Integer redemptionStatus;
	/**
	 * A redemption code has not been used in our system before. It may be used multiple times.
	 * It can be praised also as a valid redeem code that does not correspond to a specific user
	 */
	private String redemptionCode;

	/**
	 * Boxed, so it is null if absent, and unboxing null throws.
	 */
	public Integer getRedemptionStatus() {
		return redemptionStatus;
	}

	public void setRedemptionStatus(Integer redemptionStatus) {
		this.redemptionStatus = redemptionStatus;
	}

	public String getRedemptionCode() {
		return redemptionCode;
	}

	public void setRedemptionCode(String redemptionCode) {
		this.redemptionCode = redemptionCode;
	}
}
