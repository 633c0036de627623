/*
 * Declares every server call the SDK makes, from init and update checks through register, login,
 * payment, real-name checks, role upload and logout. Each method returns nothing and reports only
 * through its HttpRequestListener, so a caller must handle both onResponse and onError to learn
 * the outcome. Most methods take typed fields such as a phone, a product id or SdkPayParams. Two
 * of them, commonRequest and payCallback, take the target URL and a raw parameter map from the
 * caller instead.
 */
package com.galrelor.http;

import android.content.Context;

import com.galrelor.listener.HttpRequestListener;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.sdk.SdkPayParams;

import java.io.File;
import java.util.Map;

/**
 * The EJYX server API. Answers reach the listener on the UI thread.
 */
public interface ApiRequest {
    /**
     * Takes the URL and the form map as built by the caller, so it can reach a path that no typed
     * method here names; nonce and haveRsa are its own arguments, not part of the map.
     */
    void commonRequest(Context context, String url, Map<String, String> params, String nonce, boolean haveRsa, HttpRequestListener listener);
    void initConfig(Context context, HttpRequestListener listener);
    void fusionInit(Context context, HttpRequestListener listener);
    void checkUpdate(Context context, HttpRequestListener listener);
    void getVerifyCode(Context context, String phone, HttpRequestListener listener);
    /**
     * Registration by phone carries both a password and an smsCode, so the caller collects the
     * code before calling; first is a flag the caller passes in.
     */
    void phoneRegister(Context context, String phone, String password, String pCode, String smsCode, boolean first, HttpRequestListener listener);
    void accountRegister(Context context, String account, String password, String realName, String idNumber, boolean isOnlyVisitor, HttpRequestListener listener);
    void getVisitorAccount(Context context, HttpRequestListener listener);
    void hasVisitor(Context context, HttpRequestListener listener);
    void phoneLogin(Context context, String phone, String password, HttpRequestListener listener);
    void accountLogin(Context context, String account, String password, HttpRequestListener listener);
    void thirdLogin(Context context, String loginType, String thirdToken, HttpRequestListener listener);
    void fusionLoginVerify(Context context, String sign, HttpRequestListener listener);
    void getPayConfig(Context context, String productId, HttpRequestListener listener);
    /**
     * The pay methods from here to fusionPlaceOrder all take SdkPayParams; they differ only in
     * their extra arguments, such as the nonce and sourceType here, pName in commonPay and sn in
     * fusionPlaceOrder.
     */
    void pay(Context context, SdkPayParams params, String nonce, String sourceType, HttpRequestListener listener);
    void commonPay(Context context, SdkPayParams payParams, String pName, HttpRequestListener listener);
    void platformPay(Context context, SdkPayParams params, HttpRequestListener listener);
    void smsPay(Context context, SdkPayParams params, HttpRequestListener listener);
    void fusionPlaceOrder(Context context, SdkPayParams params, String sn, HttpRequestListener listener);
    /**
     * Like certification and submitRealNameInfo, this method takes a showDialog flag that the
     * caller chooses per call.
     */
    void getAuthCode(Context context, SdkPayParams params, boolean showDialog, HttpRequestListener listener);
    void uploadFile(Context context, File file, HttpRequestListener listener);
    void currencyConvert(Context context, String amount, String currency, HttpRequestListener listener);
    void getOrderStatus(Context context, String orderId, HttpRequestListener listener);
    void uploadLoginTime(Context context, HttpRequestListener listener);
    void certification(Context context, String name, String cardNumber, boolean showDialog, HttpRequestListener listener);
    void submitRealNameInfo(Context context, boolean showDialog, HttpRequestListener listener);
    void getRealNameInfo(Context context, HttpRequestListener listener);
    void uploadRoleInfo(Context context, RoleInfo roleInfo, HttpRequestListener listener);
    void logout(Context context, HttpRequestListener listener);
    /**
     * The answer goes to the caller's listener like every other method here, even though the
     * target URL comes from the caller.
     */
    void payCallback(Context context, Map<String, String> param, String callbackUrl, HttpRequestListener listener);
}
