/*
 * Request for the poll of an area, given as country, county and city strings next to the session
 * and app item of BaseRequest.
 */
package com.calrario.appsplash.model.net;

public class GetPollForAreaRequest extends BaseRequest {

    private String country;

    private String county;

    private String city;

    public GetPollForAreaRequest(Integer sessionID, Long appItemID, String country, String county, String city) {
        super(sessionID, appItemID);
        this.country = country;
        this.county = county;
        this.city = city;
    }
}
