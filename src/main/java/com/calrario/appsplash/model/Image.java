package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * An image of an item. The name is the stored file name (or, for an image being uploaded, its
 * encoded content); the backend adds the full address of stored images.
 */
public class Image implements Serializable {

    private String name;
    private String URLStage;

    public Image() {
    }

    public Image(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getURLStage() {
        return URLStage;
    }
}
