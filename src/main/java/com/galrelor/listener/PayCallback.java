/*
 * Delivers a PayResult through its only method, onPayResult.
 */
package com.galrelor.listener;

import com.galrelor.model.result.PayResult;

public interface PayCallback {
    void onPayResult(PayResult result);
}
