/*
 * Holds one read-only paid flag, which is false unless the answer fills it in.
 */
package com.galrelor.model.response;

/**
 * Answer of GetOrderStatus.
 */
public class OrderStatus {
    private boolean paid;

    public boolean isPaid() {
        return paid;
    }
}
