package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.ecommerce.Order;

import java.util.ArrayList;
import java.util.List;

public class GetUserOrdersResponse extends BaseResponse {

    /**
     * One page, after the LastOrderID of the request.
     */
    private List<Order> orders = new ArrayList<>();

    /**
     * All the user's orders, so the caller knows when to stop paging.
     */
    private int totalOrders;

    public List<Order> getOrders() {
        return orders;
    }

    public int getTotalOrders() {
        return totalOrders;
    }
}
