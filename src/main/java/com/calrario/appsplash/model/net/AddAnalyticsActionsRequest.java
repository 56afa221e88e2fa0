package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.AnalyticsAction;

import java.util.List;

/**
 * Sends the counted actions with the device position; the coordinates travel as text, as the
 * caller formats them.
 */
public class AddAnalyticsActionsRequest extends BaseRequest {

    private String latitude;

    private String longitude;

    private List<AnalyticsAction> analyticsActions;

    public AddAnalyticsActionsRequest(Integer sessionID, Long appItemID, String latitude, String longitude,
                                      List<AnalyticsAction> analyticsActions) {
        super(sessionID, appItemID);
        this.latitude = latitude;
        this.longitude = longitude;
        this.analyticsActions = analyticsActions;
    }
}
