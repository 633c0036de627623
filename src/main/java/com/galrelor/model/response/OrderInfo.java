package com.galrelor.model.response;

/**
 * Answer of CenterToPay: the platform's order and the page where it is paid.
 */
public class OrderInfo {
    private String orderId;
    private String payUrl;

    public String getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
