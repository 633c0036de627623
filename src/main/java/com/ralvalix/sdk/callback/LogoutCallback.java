/*
 * Tells the caller whether a logout succeeded; neither case carries a message.
 */
package com.ralvalix.sdk.callback;

public interface LogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailed();
}
