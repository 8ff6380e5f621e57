/*
 * A mutable holder for an order ID, passed to the payment reports.
 */
package com.fendatro;

public class PayParams {
    private String orderID;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
