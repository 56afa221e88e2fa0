/*
 * Request sending a scanned venue code for a loyalty card check-in, with the device position as
 * latitude and longitude strings.
 */
package com.calrario.appsplash.model.net;

public class LoyaltyCardCheckinRequest extends BaseRequest {

    /**
     * The venue's code as scanned.
     */
    private String checkinCode;

    /**
     * The position goes as strings, as in the other requests that carry one.
     */
    private String latitude;

    private String longitude;

    public LoyaltyCardCheckinRequest(Integer sessionID, Long appItemID, String checkinCode, String latitude,
                                     String longitude) {
        super(sessionID, appItemID);
        this.checkinCode = checkinCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
