/*
 * Request naming the delivery address to delete by its ID, with the session and app item IDs.
 */
package com.calrario.appsplash.model.net;

public class DeleteDeliveryAddressRequest extends BaseRequest {
    
    /**
     * Boxed Long, so it is null when the caller passes null; nothing checks it.
     */
    private Long deliveryAddressID;
    
    public DeleteDeliveryAddressRequest(Integer sessionID, Long appItemID, Long deliveryAddressID) {
        super(sessionID, appItemID);
        this.deliveryAddressID = deliveryAddressID;
    }

    public Long getDeliveryAddressID() {
        return deliveryAddressID;
    }

    public void setDeliveryAddressID(Long deliveryAddressID) {
        this.deliveryAddressID = deliveryAddressID;
    }
}
