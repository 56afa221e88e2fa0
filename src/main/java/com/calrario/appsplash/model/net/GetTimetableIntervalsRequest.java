/*
 * Request whose constructor takes only the session and app item IDs; every other field is filled
 * in afterwards through setters. It carries an app ID, a language code, a place ID, a timetable
 * type, three int settings and a list of availability app item IDs.
 */
package com.calrario.appsplash.model.net;

import java.util.ArrayList;
import java.util.List;

public class GetTimetableIntervalsRequest extends BaseRequest {
    
    private String appID;
    
    private String languageCode;
    
    /**
     * Primitive long, so it reads 0 until setPlaceID is called.
     */
    private long placeID;
    
    private String timetableType;
    
    /**
     * startOver, interval and itemsCount are primitive ints and read 0 unless their setters are
     * called.
     */
    private int startOver;
    
    private int interval;
    
    private int itemsCount;
    
    /**
     * Starts as an empty list, so callers can add to what getAvailabilityAppItems returns. That
     * getter hands back the live list, not a copy.
     */
    private List<Long> availabilityAppItems = new ArrayList<>();

    public GetTimetableIntervalsRequest(Integer sessionID, Long appItemID) {
        super(sessionID, appItemID);
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public long getPlaceID() {
        return placeID;
    }

    public void setPlaceID(long placeID) {
        this.placeID = placeID;
    }

    public String getTimetableType() {
        return timetableType;
    }

    public void setTimetableType(String timetableType) {
        this.timetableType = timetableType;
    }

    public int getStartOver() {
        return startOver;
    }

    public void setStartOver(int startOver) {
        this.startOver = startOver;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Reads itemsCount, but its name differs from the setter's, so search for getItemtCount when
     * tracing reads of this field.
     */
    public int getItemtCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public List<Long> getAvailabilityAppItems() {
        return availabilityAppItems;
    }

    public void setAvailabilityAppItems(List<Long> availabilityAppItems) {
        this.availabilityAppItems = availabilityAppItems;
    }
}
