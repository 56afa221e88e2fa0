package com.calrario.appsplash.model.net;

/**
 * The points ledger is kept per e-mail address, so no app item is sent.
 */
public class GetUserLoyaltyPointsRequest extends BaseRequest {

    private String email;

    public GetUserLoyaltyPointsRequest(Integer sessionID, String email) {
        super(sessionID, null);
        this.email = email;
    }
}
