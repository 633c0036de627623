package com.zenrotix.n3d;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONObject;

public class SdkUnityFunction {


    public static final String Empty = "";
    public static final String Success = "success";
    public static final String Failure = "failure";
    public static final String Seperator = "\u0001";


    public static final String API_KEY = "key";
    public static final String API_TrackEvent = "trackEvent";
    public static final String API_SdkRealNameInfo = "SdkRealNameInfo";

    private static StringBuilder _sb = new StringBuilder();
    private static final String SDK_ROOT = "App";


    public static final String SdkInitCallBack = "InitSdkCallBack";
    public static final String LoginSdkCallBack = "LoginSdkCallBack";
    public static final String SdkEitSuccessCallBack = "SdkEitSuccessCallBack";

    public static final String LogoutSdkCallBack = "LogoutSdkCallBack";

    public static final String InstallSdkCallBack = "InstallSdkCallBack";
    public static final String ConfigurationChanged = "ConfigurationChanged";
    public static final String SDKPayResultCallBack = "SDKPayResultCallBack";

    public static final String ApiResultCallBack = "APICallback";
    public static final String GetRobotNavConfCallBack = "GetRobotNavConfCallBack";
    public static final String GetRobotFaqConfCallBack = "GetRobotFaqConfCallBack";
    public static final String GetRobotKfInfoCallBack = "GetRobotKfInfoCallBack";
    public static final String GetRobotTransformConfCallBack = "GetRobotTransformConfCallBack";

    public static final String ConnectChannelCallBack = "ConnectChannelCallBack";
    public static final String DownloadFileCallBack = "DownloadFileCallBack";
    public static final String DownloadFileProgressCallBack = "DownloadFileProgressCallBack";
    public static final String SetLoggerCallBack = "SetLoggerCallBack";
    public static final String GetHistoryMsgCallBack = "GetHistoryMsgCallBack";
    public static final String GetKfInfoCallBack = "GetKfInfoCallBack";

    public static final String RegisterKfConnectionStatusCallBack = "RegisterKfConnectionStatusCallBack";
    public static final String RegisterRobotMsgCBCallBack = "RegisterRobotMsgCBCallBack";
    public static final String RegisterVipChannelCallBack = "RegisterVipChannelCallBack";
    public static final String RegisterPubChannelCallBack = "RegisterPubChannelCallBack";
    public static final String UnregisterPubChannelCallBack = "UnregisterPubChannelCallBack";
    public static final String UnregisterVipChannelCallBack = "UnregisterVipChannelCallBack";
    public static final String UpdateVipChannelStatusCallBack = "UpdateVipChannelStatusCallBack";
    public static final String GetVipChannelStatusCallBack = "GetVipChannelStatusCallBack";
    public static final String SendLogCallBack = "SendLogCallBack";
    public static final String SendLogUntilDayCallBack = "SendLogUntilDayCallBack";
    public static final String SendLogRecentDayCallBack = "SendLogRecentDayCallBack";
    public static final String SendLogWithPathCallBack = "SendLogWithPathCallBack";
    public static final String SendText2CallBack = "SendText2CallBack";
    public static final String SendImage2CallBack = "SendImage2CallBack";
    public static final String SendImageCallBack = "SendImageCallBack";
    public static final String SendQualityReviewCallBack = "SendQualityReviewCallBack";
    public static final String FetchCsInfoCallBack = "FetchCsInfoCallBack";
    public static final String FetchHistoryMessageCallBack = "FetchHistoryMessageCallBack";
    public static final String FetchVerifyStatusCallBack = "FetchVerifyStatusCallBack";
    public static final String UpdateVerifyStatusCallBack = "UpdateVerifyStatusCallBack";

    public static final String GetScreenBrightnessCallBack = "GetScreenBrightnessCallBack";


    // Get the string array and generate context string. Synchronized, as callers on any thread share _sb.
    public static synchronized String GenerateString(String... args) {

        _sb.delete(0, _sb.length());
        int length = args.length;

        for (int i = 0; i < args.length; i++ ) {
            _sb.append(args[i]);
            if (i != length - 1) {
                _sb.append(Seperator);
            }
        }
        return _sb.toString();
    }

    // Call unity object with data.
    public static void CBUnity(String funcName, String message) {
        UnityPlayer.UnitySendMessage(SDK_ROOT, funcName, message);
    }

    public static String EncodeJson(ArrayList<String[]> options) {
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{");

        for (int i = 0; i < options.size(); i++) {
            String[] option = options.get(i);
            // quote escapes quotes, backslashes and control characters, so any text stays valid JSON
            jsonBuilder.append(JSONObject.quote(option[0]));
            jsonBuilder.append(":");

            jsonBuilder.append(JSONObject.quote(option[1]));

            if (i != options.size() - 1) {
                jsonBuilder.append(",");
            }
        }

        jsonBuilder.append("}");
        return jsonBuilder.toString();
    }


    public static String GenerateJson(String... params) {

        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{");

        for (int i = 0; i < params.length; i++) {
            jsonBuilder.append(JSONObject.quote(params[i]));

            if(i%2==0)
                jsonBuilder.append(":");
            else{
                if (i != params.length - 1) {
                    jsonBuilder.append(",");
                }
            }
        }

        jsonBuilder.append("}");
        return jsonBuilder.toString();

    }
}
