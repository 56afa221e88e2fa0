/*
 * Request for a loyalty card redemption that carries only the device position, as latitude and
 * longitude strings, besides the session and app item.
 */
package com.calrario.appsplash.model.net;

public class LoyaltyCardRedemptionRequest extends BaseRequest {

    private String latitude;

    private String longitude;

    public LoyaltyCardRedemptionRequest(Integer sessionID, Long appItemID, String latitude, String longitude) {
        super(sessionID, appItemID);
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
