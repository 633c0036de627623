package com.galrelor.model.response;

/**
 * Answer of checkMycardPay. Only parsed; no member is read.
 */
public class MyCardPayResult {
}
