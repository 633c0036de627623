package com.galrelor.model.response;

/**
 * Answer of GetOrderStatus.
 */
public class OrderStatus {
    private String orderId;
    private boolean paid;

    public String getOrderId() {
        return orderId;
    }

    public boolean isPaid() {
        return paid;
    }
}
