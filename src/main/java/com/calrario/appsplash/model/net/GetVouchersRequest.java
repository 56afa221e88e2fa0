package com.calrario.appsplash.model.net;

/**
 * The unpaged list: the same initialLoad flag as GetPagedVouchersRequest, always 1 here since the
 * whole list comes in one call.
 */
public class GetVouchersRequest extends BaseRequest {

    private int initialLoad;

    private String latitude;

    private String longitude;

    public GetVouchersRequest(Integer sessionID, Long appItemID, int initialLoad, String latitude, String longitude) {
        super(sessionID, appItemID);
        this.initialLoad = initialLoad;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
