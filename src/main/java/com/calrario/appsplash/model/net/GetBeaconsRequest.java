package com.calrario.appsplash.model.net;

/**
 * The beacon service runs without a session, so the app is named by its ID alone.
 */
public class GetBeaconsRequest extends BaseRequest {

    private String appID;

    public GetBeaconsRequest(String appID) {
        super(null, null);
        this.appID = appID;
    }
}
