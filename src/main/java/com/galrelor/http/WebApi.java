/*
 * Holds the server's endpoint paths and joins each one to a single base address read from the
 * channel settings. The url method only concatenates the two strings, so the base supplies the
 * trailing slash and no path begins with one. For example, a base ending in '/' joined with LOGIN
 * gives that base followed directly by Api/Common/Login.
 */
package com.galrelor.http;

import com.galrelor.config.ChannelParameterClient;

/**
 * The server's address comes from the app's settings (key base_url, e.g. in assets
 * ejyx.properties) and ends with '/'; the paths are relative to it.
 */
public class WebApi {
    /**
     * A static final field, so it is read once when WebApi is first used; changing the setting
     * later has no effect until the process restarts.
     */
    public static final String BASE_URL = ChannelParameterClient.get("base_url");

    public static final String SDK_INIT = "Api/Common/SdkInit";
    public static final String FUSION_INIT = "Api/Common/FusionInit";
    public static final String SDK_UPDATE = "Api/Common/SdkUpdate";
    public static final String REQUEST_SMS = "Api/Common/RequestSMS";
    public static final String REGISTER = "Api/Common/Register";
    public static final String LOGIN = "Api/Common/Login";
    public static final String VISITOR = "Api/Common/Visitor";
    /**
     * Paths are sent exactly as written, including case, because url() does not change them; this
     * one and REAL_NAME_INFO differ in case or prefix from the rest.
     */
    public static final String HAS_VISITOR = "Api/common/HasVisitor";
    public static final String FB_LOGIN = "Api/Common/FBLogin";
    public static final String LINE_LOGIN = "Api/Common/LineLogin";
    public static final String FUSION_LOGIN = "Api/Common/FusionLogin";
    public static final String GET_PAY = "Api/Member/GetPay";
    public static final String CENTER_TO_PAY = "Api/Member/CenterToPay";
    public static final String SMS_PAY = "Api/Member/SmsPay";
    public static final String FUSION_PAY = "Api/Member/FusionPay";
    public static final String GET_ORDER_STATUS = "Api/Member/GetOrderStatus";
    public static final String MYCARD_AUTH_CODE = "Api/Mycard/getAuthCode";
    public static final String CURRENCY_CONVERT = "Api/PayBack/getPayconfig";
    public static final String UPLOAD_FILE = "Api/Member/UploadPortrait";
    public static final String LOGIN_TIME = "Api/Member/LoginTime";
    public static final String CERTIFICATION = "Api/Member/Logshiming";
    public static final String SUBMIT_REAL_NAME = "Api/Member/SubmitRealName";
    public static final String REAL_NAME_INFO = "home/Rolemember/memberinfo";
    public static final String ROLE_INFO = "Api/Rolemember/Roleinfo";
    public static final String LOGOUT = "Api/Member/Loginout";

    /**
     * Plain string concatenation: it adds no separator and does no encoding or checking.
     */
    public static String url(String path) {
        return BASE_URL + path;
    }
}
