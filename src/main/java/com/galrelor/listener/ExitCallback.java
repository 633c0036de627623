/*
 * Delivers an ExitResult through its only method, onExitResult.
 */
package com.galrelor.listener;

import com.galrelor.model.result.ExitResult;

public interface ExitCallback {
    void onExitResult(ExitResult result);
}
