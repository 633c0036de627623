/*
 * Delivers an InitResult through its only method, onInitResult.
 */
package com.galrelor.listener;

import com.galrelor.model.result.InitResult;

public interface InitCallback {
    void onInitResult(InitResult result);
}
