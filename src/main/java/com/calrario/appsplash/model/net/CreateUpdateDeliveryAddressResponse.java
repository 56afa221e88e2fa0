/*
 * Response that adds one DeliveryAddress to the BaseResponse fields.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.ecommerce.DeliveryAddress;

public class CreateUpdateDeliveryAddressResponse extends BaseResponse {
    
    /**
     * Package-private, so it can be reached directly from this package as well as through the
     * accessors.
     */
    DeliveryAddress deliveryAddress;

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }
}
