package com.ralvalix.sdk.callback;

public interface UserPolicyCallback {
    void onAgree();

    void onDisagree();

    /** no agreement page to show */
    void onHide();

    void onError();
}
