package com.calrario.appsplash.model.features;

/**
 * A web page shown in the app, with the conversion URL configured next to it.
 */
public class WebUri extends Feature {

    private String uri;
    private String convUri;

    public WebUri() {
        super.setName("WebUri");
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setConvUri(String convUri) {
        this.convUri = convUri;
    }
}
