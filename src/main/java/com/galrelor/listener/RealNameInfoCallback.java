/*
 * Delivers a RealNameResult through its only method, onResult.
 */
package com.galrelor.listener;

import com.galrelor.model.result.RealNameResult;

public interface RealNameInfoCallback {
    void onResult(RealNameResult result);
}
