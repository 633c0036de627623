/*
 * Reports a payment's outcome, each case with a message text.
 */
package com.ralvalix.sdk.callback;

public interface PayCallback {
    void onPaySuccess(String message);

    void onPayFailed(String message);
}
