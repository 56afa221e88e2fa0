/*
 * Response with no fields of its own, only those inherited from BaseResponse.
 */
package com.calrario.appsplash.model.net;

public class ChangeAppUserPasswordResponse extends BaseResponse {
}
