package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.Product;

import java.util.ArrayList;
import java.util.List;

public class GetProductsResponse extends BaseResponse {

    /**
     * One page, starting after the Skip of the request.
     */
    private List<Product> products = new ArrayList<>();

    /**
     * All products of the feature, so the caller knows when to stop paging.
     */
    private Integer totalItems;

    public List<Product> getProducts() {
        return products;
    }

    public Integer getTotalItems() {
        return totalItems;
    }
}
