/*
 * Response adding an int notification status to the BaseResponse fields.
 */
package com.calrario.appsplash.model.net;

public class GetEventNotificationStatusResponse extends BaseResponse{
    /**
     * Public as well as having accessors, so code may read or write it directly; it defaults to 0.
     */
    public int notificationStatus;

    public int getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(int notificationStatus) {
        this.notificationStatus = notificationStatus;
    }
}
