package com.calrario.appsplash.model;

import java.io.Serializable;

public class BeaconAction implements Serializable {

    /**
     * OPEN_PAGE is the only constant, so action is either OPEN_PAGE or null.
     */
    public enum Action {
        OPEN_PAGE
    }

    private String UID;
    /**
     * This field is a primitive, so it reads 0 until set, while every other field reads null.
     */
    private int minor;
    private Long ID;
    private Action action;
    /** Target app item ID. */
    private Long targetAppItemID;
    private String targetAppItemName;
    /** Target item ID. */
    private Long targetItemID;
    private String targetItemName;

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public Long getTargetAppItemID() {
        return targetAppItemID;
    }

    public void setTargetAppItemID(Long targetAppItemID) {
        this.targetAppItemID = targetAppItemID;
    }

    public String getTargetAppItemName() {
        return targetAppItemName;
    }

    public void setTargetAppItemName(String targetAppItemName) {
        this.targetAppItemName = targetAppItemName;
    }

    public Long getTargetItemID() {
        return targetItemID;
    }

    public void setTargetItemID(Long targetItemID) {
        this.targetItemID = targetItemID;
    }

    public String getTargetItemName() {
        return targetItemName;
    }

    public void setTargetItemName(String targetItemName) {
        this.targetItemName = targetItemName;
    }

    public Integer getMinor() {
        return minor;
    }

    /**
     * The Integer parameter is unboxed into the int field, so passing null throws a
     * NullPointerException. getMinor boxes the value again.
     */
    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }
}
