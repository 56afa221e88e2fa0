package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.ecommerce.Order;

public class PlaceOrderResponse extends BaseResponse {

    /**
     * The stored order, now with its ID, final price and delivery fee.
     */
    private Order order;

    /**
     * The user's points left after this order. Named as the getter spells it, so the wire key is
     * AvailableLoyalyPoints.
     */
    private float availableLoyalyPoints;

    public Order getOrder() {
        return order;
    }

    public float getAvailableLoyalyPoints() {
        return availableLoyalyPoints;
    }
}
