/*
 * Request carrying an app ID string and a delivery address ID, beside the session and app item
 * IDs.
 */
package com.calrario.appsplash.model.net;

public class GetPlaceForDeliveryRequest extends BaseRequest {
    
    private String appID;
    
    /**
     * Primitive long, unlike the boxed Long in DeleteDeliveryAddressRequest; passing a null Long
     * to the constructor unboxes it and throws NullPointerException.
     */
    private long deliveryAddressID;
    
    public GetPlaceForDeliveryRequest(Integer sessionID, Long appItemID, String appID, long deliveryAddressID) {
        super(sessionID, appItemID);
        
        this.appID = appID;
        this.deliveryAddressID = deliveryAddressID;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public long getDeliveryAddressID() {
        return deliveryAddressID;
    }

    public void setDeliveryAddressID(long deliveryAddressID) {
        this.deliveryAddressID = deliveryAddressID;
    }
}
