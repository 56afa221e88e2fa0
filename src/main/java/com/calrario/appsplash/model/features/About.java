/*
 * Carries the About page's settings as a mutable bean. The constructor names the feature "About"
 * through Feature's setter, and each setter stores its value as given, without checks.
 */
package com.calrario.appsplash.model.features;

/**
 * The About page: header image, page title, text, mission, contacts and an info link with its
 * button label.
 */
public class About extends Feature {

    /**
     * Stored as text exactly as set; nothing here loads or checks it.
     */
    private String image;
    private String pageTitle;
    private String aboutText;
    /**
     * Set independently of infoButtonText, and nothing checks one against the other, so either may
     * be present without the other.
     */
    private String infoUri;
    private String infoButtonText;
    private String mission;
    /**
     * The phone and email are plain strings, with no format check on either.
     */
    private String phone;
    private String email;

    public About() {
        super.setName("About");
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getAboutText() {
        return aboutText;
    }

    public void setAboutText(String aboutText) {
        this.aboutText = aboutText;
    }

    public String getInfoUri() {
        return infoUri;
    }

    public void setInfoUri(String infoUri) {
        this.infoUri = infoUri;
    }

    public void setInfoButtonText(String infoButtonText) {
        this.infoButtonText = infoButtonText;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
