package com.ralvalix.sdk.callback;

public interface LoginCallback {
    /** token: the yyrh session token for the game server */
    void onLoginSuccess(String token);

    void onLoginFailed(String message);

    void onLoginError(String message);
}
