/*
 * Wraps one scanned lead with the session and app item IDs passed to BaseRequest.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.Lead;

public class CollectLeadRequest extends BaseRequest {

    private Lead lead;

    public CollectLeadRequest(Integer sessionID, Long appItemID, Lead lead) {
        super(sessionID, appItemID);
        this.lead = lead;
    }
}
