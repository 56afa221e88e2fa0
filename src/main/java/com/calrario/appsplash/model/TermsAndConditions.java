/*
 * termsAndConditions and privacyPolicy start with placeholder text, so their getters return text
 * rather than null before anything is set. ID and name start as null. The setters accept null,
 * which replaces the placeholder.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * Terms & Conditions and privacy policy texts of an app.
 */
public class TermsAndConditions implements Serializable {

    private Long ID;
    private String name;
    private String termsAndConditions = "Terms and conditions.";
    private String privacyPolicy = "Privacy policy.";

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }
}
