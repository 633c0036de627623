package com.galrelor.model.response;

/**
 * Answer of FusionPay. Only parsed; no member is read.
 */
public class PlaceOrderInfo {
}
