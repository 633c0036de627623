package com.ralvalix.sdk.callback;

public interface RealNameMsgCallback {
    /** birthday: the real-name birthday (rn_bd), "" when unknown */
    void onLoadRealNameMsg(boolean success, String birthday);
}
