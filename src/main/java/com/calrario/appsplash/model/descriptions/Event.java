/*
 * Holds one event: type, promo text, start and end dates, a location with coordinates, share link
 * and text, tags, and the ids of linked places and staff members. Id, title, description and image
 * come from BaseDescription, and the tag and share getters serve TaggedDescription and
 * SharableDescription.
 */
package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Tag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An event with its time span, location and the places and staff members taking part.
 */
public class Event extends BaseDescription implements TaggedDescription, SharableDescription {

    private String eventType;
    private String promo;
    private Date startDate;
    private Date endDate;
    private String location;
    /**
     * Primitive, so an event with no coordinates reads as 0, 0 rather than null.
     */
    private double locationLatitude;
    private double locationLongitude;
    /**
     * Both default to an empty string, so share code receives "" rather than null until a setter
     * runs.
     */
    private String URL = "";
    private String shareText = "";
    /**
     * Like the id lists below, this is created empty here and returned by its getter without a
     * copy. There is no setter, so callers add to it in place.
     */
    private List<Tag> tags = new ArrayList<>();
    private List<Long> placesIds = new ArrayList<>();
    private List<Long> staffIds = new ArrayList<>();

    public Event() {
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLocationLatitude() {
        return locationLatitude;
    }

    /**
     * The boxed parameter is unboxed into a primitive field, so a null argument throws a
     * NullPointerException. The same holds for setLocationLongitude.
     */
    public void setLocationLatitude(Double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public double getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(Double locationLongitude) {
        this.locationLongitude = locationLongitude;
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

    /**
     * Ids of the places hosting the event; the list is filled in place.
     */
    public List<Long> getPlacesIds() {
        return placesIds;
    }

    /**
     * Ids of the staff members taking part; the list is filled in place.
     */
    public List<Long> getStaffIds() {
        return staffIds;
    }
}
