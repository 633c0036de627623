package com.valbetro.base;

import java.util.HashMap;

/**
 * What a channel SDK reports back to the yyrh SDK (implemented by SDKEntry.tCallBack).
 */
public interface ChannelSdkCallback {
    void onInitCallback(boolean success, String message);

    /** the channel's login result, as the JSON text the server's channel_login checks */
    void onLoginChannelCallback(String data);

    void onLoginChannelSuccess(String data);

    void onLoginChannelFail(String message);

    void onLogOutCallback(String message);

    void onExitGameCallback(boolean success, String message);

    void onPayFinishCallback(boolean success, String message);

    /** the channel paid: tell the server at callbackUrl with params */
    void onPayExtParamCallback(HashMap<String, String> params, String callbackUrl);

    void onGetChannelRealNameCallback(boolean success, String reportType, String channelParams);

    String onGetChannelUid();

    void onSetChannelTagCallback(String tag);

    void onUploadUserRealNameInfo(String reportType, String channelParams);

    void onShowGameExit();

    void onGetOaidCallback(boolean success, String oaid);
}
