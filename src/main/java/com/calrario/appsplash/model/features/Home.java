package com.calrario.appsplash.model.features;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: a slideshow of images plus the phone, e-mail and link it offers.
 */
public class Home extends Feature {

    private String phone;
    private String email;
    private String shareURL;
    /**
     * Image names in slideshow order; filled in place.
     */
    private List<String> images = new ArrayList<>();

    public Home() {
        super.setName("Home");
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public List<String> getImages() {
        return images;
    }
}
