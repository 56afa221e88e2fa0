/*
 * Holds a voucher's validity dates, prompt, app item ID, type, geolocation flag, tags and share
 * data. It has no logic of its own: each getter returns its stored field, and nothing checks the
 * dates against each other or against the current time.
 */
package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Tag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Voucher extends BaseDescription implements SharableDescription, TaggedDescription {
    private Date endDate;
    private Date startDate;
    private String prompt;
    /**
     * Primitive, so an unset ID reads as 0, while type and geoLocationEnforcement are boxed and
     * stay null until set.
     */
    private long appItemID;
    private List<Tag> tags = new ArrayList<>();
    private Integer type;
    private Boolean geoLocationEnforcement;
    /**
     * URL and shareText start as empty strings, so the SharableDescription getters return ""
     * rather than null until a setter runs.
     */
    private String URL = "";
    private String shareText = "";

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

    public Voucher() { }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setAppItemID(long appItemID) {
        this.appItemID = appItemID;
    }

    public long getAppItemID() {
        return appItemID;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getGeoLocationEnforcement() {
        return geoLocationEnforcement;
    }

    public void setGeoLocationEnforcement(Boolean geoLocationEnforcement) {
        this.geoLocationEnforcement = geoLocationEnforcement;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

}
