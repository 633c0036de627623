package com.zenrotix.n3d;

/**
 * The player's answer to the privacy policy. Only onDisagree keeps the game from starting.
 */
public interface IPolicyCallback {
    void onAgree();

    void onDisagree();

    /** The policy was not shown (already agreed or switched off). */
    void onHide();

    void onError();
}
