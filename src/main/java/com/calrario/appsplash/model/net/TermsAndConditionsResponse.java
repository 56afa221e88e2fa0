/*
 * Extends BaseResponse with one TermsAndConditions object, which stays null until its setter is
 * called.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.TermsAndConditions;

public class TermsAndConditionsResponse extends BaseResponse {
	private TermsAndConditions termsAndConditions;

	public TermsAndConditions getTermsAndConditions() {
		return termsAndConditions;
	}

	public void setTermsAndConditions(TermsAndConditions termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}
}
