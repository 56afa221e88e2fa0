package com.calrario.appsplash.model.ecommerce;

import java.io.Serializable;

/**
 * One entry of the user's loyalty points ledger: the points gained or spent, where they came
 * from, and the balance after it.
 */
public class PointsHistory implements Serializable {

    // The list shows it through the "%.2f points" text, so it is a float.
    private float amount;
    private float balance;
    private String date;
    private String orderID;
    private String source;

    public float getAmount() {
        return amount;
    }

    public float getBalance() {
        return balance;
    }

    public String getDate() {
        return date;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getSource() {
        return source;
    }
}
