package com.calrario.appsplash.model.features;

/**
 * The feedback form: its intro text and the label of its send button.
 */
public class Feedback extends Feature {

    private String text;
    private String buttonText;

    public Feedback() {
        super.setName("Feedback");
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
