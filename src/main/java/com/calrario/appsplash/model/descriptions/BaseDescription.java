package com.calrario.appsplash.model.descriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Identity and display fields shared by every described item (products, places, events, staff,
 * ...). Subclasses add their own data; the sharing and tagging interfaces read these getters.
 */
public class BaseDescription implements Serializable {

    /**
     * Protected so subclasses can pass it straight to rule checks. Primitive, so an item the
     * backend sends without an id reads as 0.
     */
    @SerializedName("ID")
    protected long id;
    private String title;
    private String description;
    private String image;

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Lists and tag trees show an item by its title.
     */
    @Override
    public String toString() {
        return title;
    }
}
