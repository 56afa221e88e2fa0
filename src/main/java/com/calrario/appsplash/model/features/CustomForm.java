/*
 * Extends Feature with a button label, a description and a list of form elements. The constructor
 * starts the list empty and gives the feature the name "Custom Form".
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.CustomFormElement;

import java.util.ArrayList;
import java.util.List;

public class CustomForm extends Feature {

    private String buttonText;
    private String description;
    private List<CustomFormElement> formElements;

    public CustomForm() {
        super();
        this.formElements = new ArrayList<>();
        // Runs after super(), so this name replaces any name the Feature constructor may set; a
        // later setName call can still change it.
        setName("Custom Form");
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public List<CustomFormElement> getFormElements() {
        return formElements;
    }

    public void setFormElements(List<CustomFormElement> formElements) {
        this.formElements = formElements;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}
