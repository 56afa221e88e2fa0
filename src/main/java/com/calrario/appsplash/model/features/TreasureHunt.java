package com.calrario.appsplash.model.features;

import java.util.Date;

/**
 * A treasure hunt: its description, rules, map image, the time it runs and the voucher won at
 * the end. The server time comes from the last progress check.
 */
public class TreasureHunt extends Feature {

    private String description;
    private String rules;
    private String voucherId;
    private String mapImage;
    private Date startDate;
    private Date endDate;
    /**
     * "MM/dd/yyyy HH:mm" as the backend gives it; null until the first progress check.
     */
    private String serverTime;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getMapImage() {
        return mapImage;
    }

    public void setMapImage(String mapImage) {
        this.mapImage = mapImage;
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

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
