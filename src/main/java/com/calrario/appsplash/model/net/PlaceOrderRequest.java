/*
 * Sends a whole Order to the server; PlaceOrderResponse returns it stored, with its ID, final
 * price and delivery fee.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.ecommerce.Order;

public class PlaceOrderRequest extends BaseRequest {

    private Order order;

    public PlaceOrderRequest(Integer sessionID, Long appItemID, Order order) {
        super(sessionID, appItemID);
        this.order = order;
    }
}
