/*
 * Reports login success with an untyped data object, failure with a message, or cancellation.
 */
package com.galrelor.listener.sdk.login;

public interface SdkLoginCallback {
    void onSuccess(Object data);
    void onFailure(String message);
    void onCancel();
}
