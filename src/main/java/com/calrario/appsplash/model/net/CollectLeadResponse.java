/*
 * Response that adds one lead ID, a primitive long that reads 0 when unset.
 */
package com.calrario.appsplash.model.net;

public class CollectLeadResponse extends BaseResponse {
    
    private long leadID;
    
    public long getLeadID() {
        return leadID;
    }

    public void setLeadID(long leadID) {
        this.leadID = leadID;
    }
}
