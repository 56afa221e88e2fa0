package com.calrario.appsplash.model.net;

/**
 * The encrypted payment form built by the server; the client posts both values to the gateway
 * unchanged.
 */
public class GetMobilPayRequestResponse extends BaseResponse {

    private String data;

    private String envKey;

    public String getData() {
        return data;
    }

    public String getEnvKey() {
        return envKey;
    }
}
