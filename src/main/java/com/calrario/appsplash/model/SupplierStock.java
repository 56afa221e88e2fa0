/*
 * Holds a supplier's quantity and price for a product; quantity and price can change after
 * construction, but the supplier fields cannot.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * One supplier's stock of a product and the price it sells at.
 */
public class SupplierStock implements Serializable {

    private Long supplierID;
    private String supplierName;
    private Integer quantity;
    private Float price;

    /**
     * The supplier name is not taken here and has no setter, so a stock built this way returns
     * null for it.
     */
    public SupplierStock(Long supplierID, Integer quantity, Float price) {
        this.supplierID = supplierID;
        this.quantity = quantity;
        this.price = price;
    }

    public Long getSupplierID() {
        return supplierID;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }
}
