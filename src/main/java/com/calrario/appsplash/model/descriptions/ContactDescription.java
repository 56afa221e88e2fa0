/*
 * Holds the contact side of a described person or business: a function, phone, fax and email,
 * social-network links, a website that doubles as the share link, share text and tags. Being
 * abstract, it is used through subclasses, which inherit id, title, description and image from
 * BaseDescription and expose tags and sharing through the two interfaces.
 */
package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * A described person or business with a function (role), contact data and social links, as staff
 * members and partners are. The title is the name.
 */
public abstract class ContactDescription extends BaseDescription implements TaggedDescription, SharableDescription {

    /**
     * Unlike URL and share text, the function and the contact and social fields below stay null
     * until their setters run.
     */
    private String function;
    private String phone;
    private String fax;
    private String email;
    private String facebook;
    private String twitter;
    private String linkedin;
    private String youtube;
    private String instagram;
    private String gPlus;
    private String pinterest;
    /**
     * Starts as an empty string, so getURL and getWebsite return "" rather than null until setURL
     * runs. Both getters read this one field, so setting it changes the website and the share link
     * together.
     */
    private String URL = "";
    /**
     * Empty rather than null by default, so sharing code gets "" when no share text was set.
     */
    private String shareText = "";
    /**
     * Created once and handed out by getTags without a copy. With no setter, tags are added to
     * this list in place.
     */
    private List<Tag> tags = new ArrayList<>();

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getGPlus() {
        return gPlus;
    }

    public void setGPlus(String gPlus) {
        this.gPlus = gPlus;
    }

    public String getPinterest() {
        return pinterest;
    }

    public void setPinterest(String pinterest) {
        this.pinterest = pinterest;
    }

    /**
     * The config's URL attribute is the website, so the website is the share link.
     */
    public String getWebsite() {
        return URL;
    }

    @Override
    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    @Override
    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    @Override
    public List<Tag> getTags() {
        return tags;
    }
}
