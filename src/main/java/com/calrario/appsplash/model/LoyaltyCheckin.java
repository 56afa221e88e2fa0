/*
 * Holds one check-in date as an unparsed string, with a getter and a setter.
 */
package com.calrario.appsplash.model;

public class LoyaltyCheckin {

    private String checkinDate;

    public String getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }
}
