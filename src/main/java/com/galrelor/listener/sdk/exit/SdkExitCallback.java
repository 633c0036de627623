/*
 * Reports exit success with a flag, failure with a message, or cancellation.
 */
package com.galrelor.listener.sdk.exit;

public interface SdkExitCallback {
    void onSuccess(boolean isExit);
    void onFailure(String message);
    void onCancel();
}
