/*
 * Extends Feature with a description, a list of custom form elements and two flags, showNotes and
 * showPhoto, which both default to false.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.CustomFormElement;

import java.util.List;

public class CheckIn extends Feature {

    private String description;
    /**
     * This field has no initializer, so getFormElements returns null until setFormElements is
     * called, unlike CustomForm, which starts with an empty list.
     */
    private List<CustomFormElement> formElements;
    private boolean showNotes;
    private boolean showPhoto;

    public void setShowNotes(boolean showNotes) {
        this.showNotes = showNotes;
    }

    public boolean isShowNotes() {
        return showNotes;
    }

    public void setShowPhoto(boolean showPhoto) {
        this.showPhoto = showPhoto;
    }

    public boolean isShowPhoto() {
        return showPhoto;
    }

    public void setFormElements(List<CustomFormElement> formElements) {
        this.formElements = formElements;
    }

    public List<CustomFormElement> getFormElements() {
        return formElements;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
