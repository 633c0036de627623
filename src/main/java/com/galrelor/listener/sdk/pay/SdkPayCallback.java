/*
 * Reports payment success with no data, failure with a message, or cancellation.
 */
package com.galrelor.listener.sdk.pay;

public interface SdkPayCallback {
    void onSuccess();
    void onFailure(String message);
    void onCancel();
}
