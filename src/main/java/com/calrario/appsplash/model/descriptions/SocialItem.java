package com.calrario.appsplash.model.descriptions;

import java.io.Serializable;

/**
 * One social network link of the Social feature: its label, icon drawable and address.
 */
public class SocialItem implements Serializable {

    private String title;
    private Integer imageId;
    private String uri;

    public SocialItem(String title, int imageId, String uri) {
        this.title = title;
        this.imageId = imageId;
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public Integer getImageId() {
        return imageId;
    }

    public String getUri() {
        return uri;
    }
}
