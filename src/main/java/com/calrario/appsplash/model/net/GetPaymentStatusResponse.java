package com.calrario.appsplash.model.net;

/**
 * Adds no fields: Status 0 means paid, and StatusMessage says what happened otherwise.
 */
public class GetPaymentStatusResponse extends BaseResponse {
}
