/*
 * Callbacks through which cart set-up screens report an order type, a delivery address with its
 * charge, a pickup place, a payment method, a fulfilment time or a login request.
 */
package com.calrario.appsplash.utility.ecommerce;

import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.ecommerce.Order;

public interface CartConfiguratorHandler {

    void onOrderTypeSelected(Order.OrderType orderType);

    void onDeliveryAddressSet(DeliveryAddress deliveryAddress, long deliveryCharge);

    void onLocationSet(Place place);

    void onPaymentMethodSelected(String s, float chargeOnCOD);

    void onFulfilmentTimeSelected(String s);

    void onAuthenticate();

}
