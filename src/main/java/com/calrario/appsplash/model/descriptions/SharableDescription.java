/*
 * Exposes the identity, text, image and link an item needs for sharing.
 */
package com.calrario.appsplash.model.descriptions;

public interface SharableDescription {

    String getURL();
    String getShareText();

    Long getId();
    String getTitle();
    String getDescription();
    String getImage();
}
