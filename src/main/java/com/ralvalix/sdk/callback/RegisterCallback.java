/*
 * Reports a registration: a token on success, a message on failure.
 */
package com.ralvalix.sdk.callback;

public interface RegisterCallback {
    void onRegisterSuccess(String token);

    void onRegisterFailed(String message);
}
