/*
 * Exposes the tags, title, image and string form of a tagged item.
 */
package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Tag;

import java.util.List;

public interface TaggedDescription {

    List<Tag> getTags();

    String toString();

    String getTitle();

    String getImage();
}
