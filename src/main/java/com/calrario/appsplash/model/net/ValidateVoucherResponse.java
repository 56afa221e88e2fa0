package com.calrario.appsplash.model.net;

/**
 * Same field names as LoyaltyCardRedemptionResponse but different codes: here 0 means staff
 * validated and 4 means another app ID.
 */
public class ValidateVoucherResponse extends BaseResponse {
	/**
	 *
	 *  0 = transaction validated by venue staffer
	 *  1 = pending for validation
	 *  2 = transaction canceled
	 *  3 = no transaction used for the redemption
	 *  4 = the code correspond to another app ID (multistore)
	 *  5 = not all items were purchased
	 */
	private Integer redemptionStatus;
	/**
	 * an already used redemption code
	 */
	private String redemptionCode;

	/**
	 * Boxed, so it is null if absent.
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
