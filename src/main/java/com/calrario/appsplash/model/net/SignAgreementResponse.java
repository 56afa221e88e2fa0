/*
 * Adds nothing to BaseResponse, so a signing reply holds only what the base response carries.
 */
package com.calrario.appsplash.model.net;

public class SignAgreementResponse extends BaseResponse {
}
