package com.galrelor.model.response;

/**
 * Answer of Mycard getAuthCode. Only parsed; no member is read.
 */
public class MyCardOrderInfo {
}
