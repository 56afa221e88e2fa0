package com.calrario.appsplash.model.net;

public class GetProductsRequest extends BaseRequest {

    /**
     * How many products the caller already holds; the server returns the page after them.
     */
    private Integer skip;

    public GetProductsRequest(Integer sessionID, Long appItemID, Integer skip) {
        super(sessionID, appItemID);
        this.skip = skip;
    }
}
