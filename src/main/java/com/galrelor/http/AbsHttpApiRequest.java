/*
 * Implements each ApiRequest call as a signed form POST. Each public method names an endpoint and
 * its extra fields; request merges them over a shared base of app, session and device values plus
 * a nonce, signs the result, and runs the transport on a shared thread pool. The subclass supplies
 * only post, the HTTP call itself. Parsed results go to the listener's onResponse and exceptions
 * to its onError, both posted to the UI thread, and each exchange is logged with its timing.
 */
package com.galrelor.http;

import android.content.Context;

import com.galrelor.Handler.Run;
import com.galrelor.common.DeviceDetails;
import com.galrelor.config.AppConfig;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.log.Logger;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.sdk.SdkPayParams;
import com.galrelor.utils.Base64;

import java.io.File;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds each request's form (app, session and device values, nonce, sign), sends it through the
 * subclass's HTTP stack on a worker thread, parses the answer and hands it to the listener on the
 * UI thread, where the callers show dialogs and toasts.
 */
public abstract class AbsHttpApiRequest implements ApiRequest {
    /**
     * Shared by all instances; a cached pool starts threads as needed, so concurrent requests do
     * not queue behind one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Receives one LoggingDetails for each request, whether it succeeded or failed.
     */
    private final Logging mLogging = new HttpLogging();

    /**
     * Posts the form to url and returns the body; fills the code and message of details.
     */
    protected abstract String post(String url, Map<String, String> params, LoggingDetails details)
            throws IOException;

    /**
     * Values are read again on every call, so a token or session id stored after login goes out
     * with the next request; the nonce is the only per-request value passed in.
     */
    private ParamMap baseParams(String nonce) {
        ParamMap params = new ParamMap();
        params.put("appId", AppConfig.getAppId());
        params.put("agent", AppConfig.getAgent());
        params.put("token", AppConfig.getToken());
        params.put("sessionId", AppConfig.getSessionId());
        params.put("uid", AppConfig.getUid());
        params.put("imei", DeviceDetails.getImei());
        params.put("imsi", DeviceDetails.getImsi());
        params.put("androidId", DeviceDetails.getAndroidId());
        params.put("udid", DeviceDetails.getUdid());
        params.put("mac", DeviceDetails.getMac());
        params.put("simSerial", DeviceDetails.getSimSerialNumber());
        params.put("systemInfo", DeviceDetails.getSystemInfo());
        params.put("displaySize", DeviceDetails.getDisplaySize());
        params.put("sdkVersion", AppConfig.Constance.SDK_VERSION);
        params.put("version", AppConfig.Constance.DEFAULT_VERSION);
        params.put("nonce", nonce);
        return params;
    }

    /**
     * md5 of the values in key order followed by the app key.
     */
    private static String sign(Map<String, String> params) {
        // Example: params {uid=7, appId=3} sort to appId then uid, giving "37" followed by the app
        // key; only values go into the string, so keys affect the result only through their order.
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy gives a fixed key order, whatever kind of map the caller built.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            builder.append(entry.getValue());
        }
        builder.append(AppConfig.getAppKey());
        try {
            StringBuilder hex = new StringBuilder();
            // The digest is 16 bytes, and %02x writes each byte, negative ones included, as two
            // lowercase hex digits, giving a 32-character sign.
            for (byte b : MessageDigest.getInstance("MD5").digest(builder.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5 and UTF-8, so this is not expected to happen;
            // the error is rethrown unchecked instead of sending an unsigned form.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the form on the caller's thread, so every field is fixed before the call returns;
     * only sending, parsing and logging happen on the worker.
     */
    protected void request(String url, Map<String, String> extra, String nonce, HttpRequestListener listener) {
        ParamMap params = baseParams(nonce);
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                // Extras are put after the base fields, so an extra with the same key replaces the
                // base value.
                params.put(entry.getKey(), entry.getValue());
            }
        }
        // The sign is computed last and put in after signing, so it covers every other field but
        // not itself.
        params.put("sign", sign(params));
        EXECUTOR.execute(() -> {
            LoggingDetails details = new LoggingDetails().setUrl(url).setMethod("POST")
                    .setParams(params.toString());
            long start = System.currentTimeMillis();
            RequestResult<Object> result = null;
            String error = null;
            try {
                String body = post(url, params, details);
                details.setResponse(body);
                // Parsing also runs inside the try on the worker, so a parser exception is handled
                // the same way as a network one.
                result = ResponseParser.getInstance().parseResponse(url, body);
            } catch (Exception e) {
                Logger.e(e);
                // String.valueOf turns an exception with no message into the text "null" rather
                // than a null string.
                error = String.valueOf(e.getMessage());
            }
            // Logged on both paths, with the time measured from just before post until now.
            mLogging.log(details.setElapsedTime(System.currentTimeMillis() - start));
            // With a null listener the request is still sent and logged, but nobody is told the
            // outcome.
            if (listener == null) {
                return;
            }
            // The UI lambda can capture only effectively final variables, and result and error are
            // reassigned above, so they are copied into final locals.
            final RequestResult<Object> response = result;
            final String message = error;
            Run.onUiAsync(() -> {
                // A parsed result goes to onResponse whatever the server reported inside it; a
                // missing result goes to onError.
                if (response != null) {
                    listener.onResponse(response);
                } else {
                    listener.onError(message);
                }
            });
        });
    }

    /**
     * The form used by most endpoints: WebApi.url turns the path into a full URL, and the nonce is
     * the current time in milliseconds as a decimal string.
     */
    protected void request(String path, Map<String, String> extra, HttpRequestListener listener) {
        request(WebApi.url(path), extra, String.valueOf(System.currentTimeMillis()), listener);
    }

    /**
     * Takes keys and values in turn; an odd trailing key has no value and is dropped. Example:
     * map("a", "1", "b") gives {a=1}.
     */
    private static ParamMap map(String... keyValues) {
        ParamMap map = new ParamMap();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static ParamMap payMap(SdkPayParams params, String... keyValues) {
        // The pay fields are put after the caller's pairs, so they win on a shared key; payTag is
        // null when no pay mode is set.
        ParamMap map = map(keyValues);
        map.put("orderId", params.getPayParams().orderId);
        map.put("extraInfo", params.getPayParams().extraInfo);
        map.put("roleId", params.getPayParams().roleId);
        map.put("roleName", params.getPayParams().roleName);
        map.put("roleLevel", params.getPayParams().roleLevel);
        map.put("serverId", params.getPayParams().serverId);
        map.put("amount", params.getPayParams().amount);
        map.put("productId", params.getPayParams().productId);
        map.put("productName", params.getPayParams().productName);
        map.put("productDesc", params.getPayParams().productDesc);
        map.put("payTag", params.getPayMode() != null ? params.getPayMode().getPayTag() : null);
        return map;
    }

    /**
     * No RSA key is configured, so haveRsa changes nothing: the form goes as it is.
     */
    @Override
    public void commonRequest(Context context, String url, Map<String, String> params, String nonce, boolean haveRsa, HttpRequestListener listener) {
        // The url is used as given, and the caller's nonce goes into both the form and the sign.
        request(url, params, nonce, listener);
    }

    @Override
    public void initConfig(Context context, HttpRequestListener listener) {
        request(WebApi.SDK_INIT, null, listener);
    }

    @Override
    public void fusionInit(Context context, HttpRequestListener listener) {
        request(WebApi.FUSION_INIT, null, listener);
    }

    @Override
    public void checkUpdate(Context context, HttpRequestListener listener) {
        request(WebApi.SDK_UPDATE, null, listener);
    }

    @Override
    public void getVerifyCode(Context context, String phone, HttpRequestListener listener) {
        request(WebApi.REQUEST_SMS, map("phone", phone), listener);
    }

    @Override
    public void phoneRegister(Context context, String phone, String password, String pCode, String smsCode, boolean first, HttpRequestListener listener) {
        // Booleans are sent as the strings "true" or "false".
        request(WebApi.REGISTER, map("phone", phone, "password", password, "pCode", pCode,
                "smsCode", smsCode, "first", String.valueOf(first)), listener);
    }

    /**
     * The account screens pass the real name, the id number and whether the visitor is bound.
     */
    @Override
    public void accountRegister(Context context, String account, String password, String realName, String idNumber, boolean isOnlyVisitor, HttpRequestListener listener) {
        // Uses the same REGISTER endpoint as phoneRegister, but sends userName where that method
        // sends phone.
        request(WebApi.REGISTER, map("userName", account, "password", password, "realName", realName,
                "idNumber", idNumber, "isOnlyVisitor", String.valueOf(isOnlyVisitor)), listener);
    }

    @Override
    public void getVisitorAccount(Context context, HttpRequestListener listener) {
        request(WebApi.VISITOR, null, listener);
    }

    @Override
    public void hasVisitor(Context context, HttpRequestListener listener) {
        request(WebApi.HAS_VISITOR, null, listener);
    }

    @Override
    public void phoneLogin(Context context, String phone, String password, HttpRequestListener listener) {
        request(WebApi.LOGIN, map("phone", phone, "password", password), listener);
    }

    @Override
    public void accountLogin(Context context, String account, String password, HttpRequestListener listener) {
        // Uses the same LOGIN endpoint as phoneLogin and differs only in sending userName instead
        // of phone.
        request(WebApi.LOGIN, map("userName", account, "password", password), listener);
    }

    @Override
    public void thirdLogin(Context context, String loginType, String thirdToken, HttpRequestListener listener) {
        // Only the exact lowercase "line" selects LINE_LOGIN; any other login type, null included,
        // goes to FB_LOGIN.
        request("line".equals(loginType) ? WebApi.LINE_LOGIN : WebApi.FB_LOGIN,
                map("loginType", loginType, "thirdToken", thirdToken), listener);
    }

    @Override
    public void fusionLoginVerify(Context context, String sign, HttpRequestListener listener) {
        request(WebApi.FUSION_LOGIN, map("fusionSign", sign), listener);
    }

    /**
     * PayRequester passes the product id here.
     */
    @Override
    public void getPayConfig(Context context, String productId, HttpRequestListener listener) {
        request(WebApi.GET_PAY, map("productId", productId), listener);
    }

    @Override
    public void pay(Context context, SdkPayParams params, String nonce, String sourceType, HttpRequestListener listener) {
        // Unlike commonPay and platformPay, this method passes the caller's nonce, so it builds
        // the full URL itself and calls the four-argument request.
        request(WebApi.url(WebApi.CENTER_TO_PAY), payMap(params, "sourceType", sourceType), nonce, listener);
    }

    @Override
    public void commonPay(Context context, SdkPayParams payParams, String pName, HttpRequestListener listener) {
        // pName is sent as an extra field next to the pay fields.
        request(WebApi.CENTER_TO_PAY, payMap(payParams, "pName", pName), listener);
    }

    @Override
    public void platformPay(Context context, SdkPayParams params, HttpRequestListener listener) {
        request(WebApi.CENTER_TO_PAY, payMap(params), listener);
    }

    @Override
    public void smsPay(Context context, SdkPayParams params, HttpRequestListener listener) {
        request(WebApi.SMS_PAY, payMap(params), listener);
    }

    @Override
    public void fusionPlaceOrder(Context context, SdkPayParams params, String sn, HttpRequestListener listener) {
        request(WebApi.FUSION_PAY, payMap(params, "sn", sn), listener);
    }

    @Override
    public void getAuthCode(Context context, SdkPayParams params, boolean showDialog, HttpRequestListener listener) {
        request(WebApi.MYCARD_AUTH_CODE, payMap(params), listener);
    }

    /**
     * The file goes Base64-encoded in the form, under "file".
     */
    @Override
    public void uploadFile(Context context, File file, HttpRequestListener listener) {
        // The whole file is read into memory and Base64-encoded before request is called; the
        // stream can close when request returns because the form already holds the encoded bytes.
        try (InputStream in = new FileInputStream(file)) {
            request(WebApi.UPLOAD_FILE, map("fileName", file.getName(),
                    "file", Base64.encode(readAll(in))), listener);
        } catch (IOException e) {
            Logger.e(e);
            // A read failure never reaches the server, but the listener still hears of it on the
            // UI thread, as it would of a transport error.
            if (listener != null) {
                Run.onUiAsync(() -> listener.onError(e.getMessage()));
            }
        }
    }

    /**
     * Copies chunks of up to 4096 bytes until read reports the end of the stream.
     */
    protected static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void currencyConvert(Context context, String amount, String currency, HttpRequestListener listener) {
        request(WebApi.CURRENCY_CONVERT, map("amount", amount, "currency", currency), listener);
    }

    @Override
    public void getOrderStatus(Context context, String orderId, HttpRequestListener listener) {
        request(WebApi.GET_ORDER_STATUS, map("orderId", orderId), listener);
    }

    @Override
    public void uploadLoginTime(Context context, HttpRequestListener listener) {
        request(WebApi.LOGIN_TIME, null, listener);
    }

    @Override
    public void certification(Context context, String name, String cardNumber, boolean showDialog, HttpRequestListener listener) {
        request(WebApi.CERTIFICATION, map("realName", name, "idNumber", cardNumber), listener);
    }

    @Override
    public void submitRealNameInfo(Context context, boolean showDialog, HttpRequestListener listener) {
        request(WebApi.SUBMIT_REAL_NAME, null, listener);
    }

    @Override
    public void getRealNameInfo(Context context, HttpRequestListener listener) {
        request(WebApi.REAL_NAME_INFO, null, listener);
    }

    @Override
    public void uploadRoleInfo(Context context, RoleInfo roleInfo, HttpRequestListener listener) {
        // Each role field is sent as given; map reads its arguments in pairs, so the list must
        // stay even.
        request(WebApi.ROLE_INFO, map("sceneId", roleInfo.sceneId, "roleId", roleInfo.roleId,
                "roleName", roleInfo.roleName, "roleLevel", roleInfo.roleLevel, "zoneId", roleInfo.zoneId,
                "zoneName", roleInfo.zoneName, "balance", roleInfo.balance, "vipLevel", roleInfo.vipLevel,
                "partyName", roleInfo.partyName, "roleCreateTime", roleInfo.roleCreateTime,
                "roleLevelMTime", roleInfo.roleLevelMTime), listener);
    }

    @Override
    public void logout(Context context, HttpRequestListener listener) {
        request(WebApi.LOGOUT, null, listener);
    }

    @Override
    public void payCallback(Context context, Map<String, String> param, String callbackUrl, HttpRequestListener listener) {
        // The callback URL is used as given, without WebApi.url, with a time-based nonce; the
        // caller's param map is merged like any other extras.
        request(callbackUrl, param, String.valueOf(System.currentTimeMillis()), listener);
    }
}
