package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.ecommerce.DeliveryAddress;

/**
 * One request for both create and update: an address without an ID is created.
 */
public class CreateUpdateDeliveryAddressRequest extends BaseRequest {

    private DeliveryAddress deliveryAddress;

    public CreateUpdateDeliveryAddressRequest(Integer sessionID, Long appItemID, DeliveryAddress deliveryAddress) {
        super(sessionID, appItemID);
        this.deliveryAddress = deliveryAddress;
    }
}
