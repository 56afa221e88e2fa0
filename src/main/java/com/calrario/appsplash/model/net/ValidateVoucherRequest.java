/*
 * Request that validates a voucher by its ID together with the venue's scanned code, sending the
 * device position as latitude and longitude strings.
 */
package com.calrario.appsplash.model.net;

public class ValidateVoucherRequest extends BaseRequest {

    /**
     * Names the voucher the scanned code is sent for.
     */
    private Long voucherID;

    /**
     * The venue's code as scanned.
     */
    private String code;

    private String latitude;

    private String longitude;

    public ValidateVoucherRequest(Integer sessionID, Long appItemID, Long voucherID, String code, String latitude,
                                  String longitude) {
        super(sessionID, appItemID);
        this.voucherID = voucherID;
        this.code = code;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
