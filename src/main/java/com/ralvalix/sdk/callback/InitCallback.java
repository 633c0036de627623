package com.ralvalix.sdk.callback;

/**
 * The init result, the OAID and the channel's request to show the game's exit.
 */
public interface InitCallback {
    void onInitSuccess(String message);

    void onInitFailed(String message);

    void onInitError(String message);

    void onGetOaid(boolean isSupport, String oaid);

    void onShowGameExit();
}
