/*
 * Reports success with an adult flag, failure with a message, or cancellation.
 */
package com.galrelor.listener;

public interface CertificationCallback {
    void onSucceeded(boolean isAdult);
    void onFailed(String errorMsg);
    void onCanceled();
}
