/*
 * Request carrying the ID of the order to pay, with the session and app item handed to
 * BaseRequest.
 */
package com.calrario.appsplash.model.net;

public class GetMobilpayRequest extends BaseRequest {

    private Long orderID;

    public GetMobilpayRequest(Integer sessionID, Long appItemID, Long orderID) {
        super(sessionID, appItemID);
        this.orderID = orderID;
    }
}
