/*
 * Reply that lists delivery addresses on top of the fields of BaseResponse.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.ecommerce.DeliveryAddress;

import java.util.ArrayList;
import java.util.List;

public class GetUserDeliveryAddressesResponse extends BaseResponse {

    /**
     * Starts as an empty list, so getDeliveryAddresses has a list to return until the reply fills
     * it.
     */
    private List<DeliveryAddress> deliveryAddresses = new ArrayList<>();

    public List<DeliveryAddress> getDeliveryAddresses() {
        return deliveryAddresses;
    }
}
