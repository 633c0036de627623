/*
 * Delivers a ShareResult through its only method, onShareResult.
 */
package com.galrelor.listener;

import com.galrelor.model.result.ShareResult;

public interface ShareCallback {
    void onShareResult(ShareResult result);
}
