/*
 * Reports share success with no data, failure with a message, or cancellation.
 */
package com.galrelor.listener.sdk.share;

public interface SdkShareCallback {
    void onSuccess();
    void onFailure(String message);
    void onCancel();
}
