/*
 * Reports a policy page shown at a URL, hidden, or failing to show.
 */
package com.ralvalix.sdk.callback;

public interface ShowPolicyCallback {
    void onShow(String url);

    void onHide();

    void onError();
}
