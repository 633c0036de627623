/*
 * Client for the SDK's server endpoints: activation, agreement lookup, account and channel login,
 * fast and phone registration, SMS captcha, password reset, real-name and role reports, order
 * creation and order status. Each HTTP reply is parsed as JSON whose code field is 1 on success; a
 * missing code reads as -1 and takes the failure path. Login and registration replies leave uname,
 * channelUid and rnBd in AppConfig, and later calls such as uploadRealNameMsg, reportRoleInfo and
 * payOrder send those values, so they depend on a login having set them. payOrder writes
 * query_params into the caller's map, and queryOrder reads that same key before it asks for order
 * status.
 */
package app.api;

import android.app.Activity;
import android.os.Message;

import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.PayOrderCallback;
import com.ralvalix.sdk.callback.RegisterCallback;
import com.ralvalix.sdk.callback.ShowPolicyCallback;
import com.valbetro.sdk.ChannelSDK;

import app.dialog.ForgetPwdDialog;
import app.dialog.LoadingDialog;
import app.dialog.PhoneRegister;

import app.config.AppConfig;

import net.HttpClient;
import net.ResponseCallback;

import payment.UrlHandler;

import java.util.HashMap;
import java.util.Map;

import app.util.CryptoUtil;
import app.util.BSwitchConfig;
import app.util.MessageToast;
import app.util.StringUtil;
import app.util.LogUtil;
import app.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static calls to the game server. Each one builds the shared fields with buildBaseParams, adds
 * its own, signs them with an encrypted seconds timestamp and posts through HttpClient. Results
 * come back through the caller's callback, through SDKEntry callbacks, or through fields written
 * into AppConfig.
 */
public class SdkApi {
    // 构建公共参数
    private static HashMap<String, String> buildBaseParams() {
        // A new map is built per call, so each caller can add its own fields without affecting
        // another request. AppConfig values pass through CryptoUtil.encrypt, except package_name,
        // ifa_type, android_id and o_cfg, which go as stored.
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("game_code", CryptoUtil.encrypt(AppConfig.gameCode));
        baseParams.put("gcp_code", CryptoUtil.encrypt(AppConfig.gcpCode));
        baseParams.put("cs_ver", CryptoUtil.encrypt(AppConfig.csVer));
        baseParams.put("system", CryptoUtil.encrypt(AppConfig.system));
        baseParams.put("ifa", CryptoUtil.encrypt(AppConfig.ifa));
        baseParams.put("device_ver", CryptoUtil.encrypt(AppConfig.deviceVer));
        baseParams.put("sp_code", CryptoUtil.encrypt(AppConfig.spCode));
        baseParams.put("device_model", CryptoUtil.encrypt(AppConfig.deviceModel));
        baseParams.put("package_name", AppConfig.packageName);
        baseParams.put("ifa_type", AppConfig.ifaType);
        baseParams.put("android_id", AppConfig.androidId);
        // o_cfg is added only when AppConfig.oCfg is non-empty. output_info just records which
        // case applied, for the log line below.
        String output_info = "o_cfg is null";
        if (!StringUtil.isEmpty(AppConfig.oCfg)) {
            baseParams.put("o_cfg", AppConfig.oCfg);
            output_info = "o_cfg : " + AppConfig.oCfg;
        }
        LogUtil.log(output_info);
        return baseParams;
    }

    /**
     * Activates the SDK with the server. It shows the initing dialog and sends only the shared
     * fields. On code 1 it sets AppConfig.sdkLogin, possibly AppConfig.h5WebHost, and the
     * BSwitchConfig switch before reporting init success.
     */
    public static void init(Activity activity, InitCallback initListener) {

        LoadingDialog.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_initing")));
        // init adds nothing to the shared fields, so the signature covers exactly what
        // buildBaseParams produced.
        HashMap<String, String> baseParams = buildBaseParams();
        HashMap<String, String> tmpParams = new HashMap<>();
        // This is seconds since the epoch as text, then encrypted. For example, 12345678 ms
        // becomes "12345" before encryption. The signature is computed from baseParams and this
        // time before both are merged into the posted map, so a field added to baseParams after
        // the sign call would not be covered by it.
        String time = CryptoUtil.encrypt(System.currentTimeMillis() / 1000 + "");
        String sign = CryptoUtil.sign(baseParams, time);
        tmpParams.put("time", time);
        tmpParams.put("sign", sign);
        tmpParams.putAll(baseParams);

        HttpClient.request(AppConfig.apiHost + "/activate", tmpParams, new ResponseCallback.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                LoadingDialog.dismiss();
                try {
                    JSONObject responseJson = new JSONObject(str);
                    // A reply without code reads as -1 and lands in onInitFailed with msg, which
                    // defaults to "".
                    int code = responseJson.optInt("code", -1);
                    String msg = responseJson.optString("msg", "");

                    if (code == 1) {
                        // getJSONObject throws when data is absent. A code 1 reply without data
                        // therefore reaches onInitError through the catch below, not onInitFailed.
                        JSONObject data = responseJson.getJSONObject("data");
                        // sdk_login defaults to 100 when absent, which takes the else branch.
                        // Example: sdk_login 1 with any sdkName other than "YYRHSDK" sets sdkLogin
                        // true. sdk_login 1 with "YYRHSDK" sets it false. sdk_login 0 or missing
                        // stores h5_web_host (or "") and sets it false.
                        if (data.optInt("sdk_login", 100) == 1) {
                            if (!AppConfig.sdkName.equals("YYRHSDK")) {
                                // switch every channel login
                                AppConfig.sdkLogin = true;
                            } else {
                                AppConfig.sdkLogin = false;
                            }
                        } else {
                            // h5WebHost is written only on this branch. After a sdk_login of 1 it
                            // keeps whatever value it held before.
                            String h5_web_host = data.optString("h5_web_host", "");
                            AppConfig.h5WebHost = h5_web_host;
                            AppConfig.sdkLogin = false;
                        }
                        // A missing bswitch is passed on as 0.
                        BSwitchConfig.setSwitch(data.optInt("bswitch"));
                        LogUtil.log("初始化成功。");
                        // onInitSuccess comes only after the AppConfig and switch writes, so the
                        // listener already sees the new login mode.
                        initListener.onInitSuccess("init success");
                    } else {
                        initListener.onInitFailed(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    initListener.onInitError(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                }

            }

            @Override
            public void onFailure(int code, String exception) {
                // The dialog is dismissed on this path as well, so it closes however the request
                // ends, including on a parse error in onSuccess.
                LoadingDialog.dismiss();
                LogUtil.log(exception);
                initListener.onInitError(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
            }
        });
    }

    /**
     * Sends only game_code and gcp_code, read from the activity's values and YyrhParam.cnf rather
     * than from AppConfig. They go unencrypted and without the shared fields. No loading dialog
     * is shown here, and any answer but code 1 with data is onError.
     */
    public static void fetchAgreement(final Activity activity, final ShowPolicyCallback callback) {
        HashMap<String, String> baseParams = new HashMap<>();

        // These two values come from the activity's resources and config file, independent of
        // whatever AppConfig holds at this point.
        String gameCode = StringUtil.readValue(activity, "yyrh_game_code");
        String gcpCode = StringUtil.readConfig(activity, "YyrhParam.cnf", "GCP_CODE");
        baseParams.put("game_code", gameCode);
        baseParams.put("gcp_code", gcpCode);

        HashMap<String, String> tmpParams = new HashMap<>();
        String time = CryptoUtil.encrypt(System.currentTimeMillis() / 1000 + "");
        // The signature covers only the two unencrypted fields plus the encrypted time.
        String sign = CryptoUtil.sign(baseParams, time);
        tmpParams.put("time", time);
        tmpParams.put("sign", sign);
        tmpParams.putAll(baseParams);
        HttpClient.request(AppConfig.apiHost + "/agreement_init", tmpParams, new ResponseCallback.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                LoadingDialog.dismiss();
                JSONObject responseJson = new JSONObject();
                JSONObject data = null;
                try {
                    responseJson = new JSONObject(str);
                    // When data is missing, getJSONObject throws after responseJson was already
                    // parsed. code is still read from the reply, but data stays null and the check
                    // below sends onError.
                    data = responseJson.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int code = responseJson.optInt("code", -1);
                LogUtil.log(str);
                if (code == 1 && data != null) {
                    String agreement_url = data.optString("agreement_url");
                    // An empty or missing agreement_url means onHide; any other value is handed to
                    // onShow.
                    if (StringUtil.isEmpty(agreement_url)) {
                        callback.onHide();
                    } else {
                        callback.onShow(agreement_url);
                    }
                } else {
                    callback.onError();
                }

            }

            @Override
            public void onFailure(int code, String exception) {
                // Network failure goes to onError with no message, the same callback used for a
                // refused reply.
                callback.onError();
            }
        });
    }

    /**
     * Verifies a channel SDK login on the server. channel_params goes unencrypted as sdk_params.
     * package_name is put again with the same AppConfig value buildBaseParams already set.
     */
    public static void channelLogin(final Activity activity, String channel_params, final LoginCallback callback) {
        LoadingDialog.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_logging")));
        HashMap<String, String> baseParams = buildBaseParams();
        baseParams.put("sdk_params", channel_params);
        baseParams.put("package_name", AppConfig.packageName);
        HashMap<String, String> tmpParams = new HashMap<>();

        String time = CryptoUtil.encrypt(System.currentTimeMillis() / 1000 + "");
        String sign = CryptoUtil.sign(baseParams, time);
        tmpParams.put("time", time);
        tmpParams.put("sign", sign);
        tmpParams.putAll(baseParams);
        HttpClient.request(AppConfig.apiHost + "/channel_login", tmpParams, new ResponseCallback.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                LoadingDialog.dismiss();
                JSONObject responseJson = null;
                JSONObject data = null;
                String msg = null;
                try {
                    responseJson = new JSONObject(str);
                    // msg falls back to the generic login failure text when the reply lacks it.
                    msg = responseJson.optString("msg", "登录验证失败");
                    // A reply without data throws here. Even a code 1 reply without data therefore
                    // goes to the failure callbacks in the catch.
                    data = responseJson.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Both the game's LoginCallback and the SDKEntry channel callback hear of the
                    // failure, as on the code path below.
                    callback.onLoginFailed(msg);
                    SDKEntry.getSdkInstance().tCallBack.onLoginChannelFail(msg);
                    return;
                }
                int code = responseJson.optInt("code", -1);
                if (code == 1) {
                    // Missing fields become "", and an empty token is still passed to
                    // onLoginSuccess. All AppConfig writes happen before either success callback,
                    // so both callbacks see the new uname, channelUid and rnBd.
                    String token = data.optString("token", "");
                    String uname = data.optString("uname", "");
                    String channel_uid = data.optString("channel_uid", "");
                    String rn_bd = data.optString("rn_bd", "");
                    AppConfig.uname = uname;
                    AppConfig.channelUid = channel_uid;
                    AppConfig.rnBd = rn_bd;
                    // the user counts as logged in for pay and real name
                    AppConfig.userId = uname;
                    // The channel callback receives the whole data object as a JSON string, and
                    // does so before the game's onLoginSuccess, which gets only the token.
                    SDKEntry.getSdkInstance().tCallBack.onLoginChannelSuccess(data.toString());
                    LogUtil.log("渠道登录验证成功。");
                    callback.onLoginSuccess(token);
                } else {
                    LogUtil.log("登录验证失败");
                    // A refusal notifies the game callback first and the SDKEntry channel callback
                    // second, both with the same message.
                    msg = responseJson.optString("msg", "登录验证失败");
                    callback.onLoginFailed(msg);
                    SDKEntry.getSdkInstance().tCallBack.onLoginChannelFail(msg);
                }
            }

            @Override
            public void onFailure(int code, String exception) {
                LoadingDialog.dismiss();
                // A network failure shows a toast and calls onLoginError rather than
                // onLoginFailed. SDKEntry's channel callback is not told.
                new MessageToast(activity, "blue", activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip"))).show();
                callback.onLoginError(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                LogUtil.log(exception);


            }
        });
    }

    /**
     * 实名认证信息上传
     */
    public static void uploadRealNameMsg(Activity activity, String reportType, String channel_params) {
        // channel_uid and uname come from AppConfig and so hold what the last login or
        // registration stored. Both are encrypted, while report_type and sdk_params go exactly as
        // given.
        HashMap<String, String> baseParams = buildBaseParams();
        baseParams.put("channel_uid", CryptoUtil.encrypt(AppConfig.channelUid));
        baseParams.put("uname", CryptoUtil.encrypt(AppConfig.uname));
        baseParams.put("report_type", reportType);
        baseParams.put("sdk_params", channel_params);

        HashMap<String, String> tmpParams = new HashMap<>();
        String time = CryptoUtil.encrypt(System.currentTimeMillis() / 1000 + "");
        String sign = CryptoUtil.sign(baseParams, time);
        tmpParams.put("time", time);
        tmpParams.put("sign", sign);
        tmpParams.putAll(baseParams);
        HttpClient.request(AppConfig.apiHost + "/user_rn_record", tmpParams, new ResponseCallback.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                LoadingDialog.dismiss();
                JSONObject responseJson = new JSONObject();
                String msg = null;
                try {
                    responseJson = new JSONObject(str);
                    msg = responseJson.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that is not JSON leaves the empty object in place, so code reads -1 and
                // realNameMsgCallback gets false with "".
                int code = responseJson.optInt("code", -1);
                if (code == 1) {
                    JSONObject data = null;
                    String channel_msg = "";
                    try {
                        data = responseJson.getJSONObject("data");
                        // If data is missing, rn_bd stays "". That empty value still overwrites
                        // AppConfig.rnBd and is reported as success.
                        channel_msg = data.optString("rn_bd", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppConfig.rnBd = channel_msg;
                    // The callback receives the same rn_bd text that was just stored in
                    // AppConfig.rnBd.
                    SDKEntry.getSdkInstance().realNameMsgCallback.onLoadRealNameMsg(true, channel_msg);
                } else {
                    SDKEntry.getSdkInstance().realNameMsgCallback.onLoadRealNameMsg(false, "");
                }
            }

            @Override
            public void onFailure(int code, String exception) {
                // On network failure only a log line is written; realNameMsgCallback is not
                // called.
                LoadingDialog.dismiss();
                LogUtil.log(exception);
            }
        });
    }

    /**
     * Creates an account from a chosen username and password. While any loading dialog is up, the
     * isShowing check drops the call with no callback, which keeps a second tap from sending a
     * second registration.
     */
    public static void fastRegister(final Activity activity, String username, String password, final RegisterCallback callback) {
        if (LoadingDialog.isShowing())
            return;
        LoadingDialog.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_registering")));
        HashMap<String, String> baseParams = buildBaseParams();
        // smt_type comes from AppConfig.smtType and is encrypted like the shared fields.
        baseParams.put("smt_type", CryptoUtil.encrypt(AppConfig.smtType));
        String tmpUserPw = null;
        try {
            // Username and password are joined with "|" and RSA-encrypted with the server's public
            // key. A "|" inside either value cannot be told apart from the separator.
            tmpUserPw = CryptoUtil.rsaEncrypt(AppConfig.rsaPublicKey,
                    username + "|" + password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        baseParams.put("uname_pwd", tmpUserPw);
        baseParams.put("package_name", AppConfig.packageName);

        HashMap<String, String> tmpParams = new HashMap<>();
        String time = CryptoUtil.encrypt(System.currentTimeMillis() / 1000 + "");
        String sign = CryptoUtil.sign(baseParams, time);
        tmpParams.put("time", time);
        tmpParams.put("sign", sign);
        tmpParams.putAll(baseParams);
        HttpClient.request(AppConfig.apiHost + "/fast_register", tmpParams, new ResponseCallback.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                LoadingDialog.dismiss();
                JSONObject responseJson = new JSONObject();
                JSONObject data = null;
                try {
                    responseJson = new JSONObject(str);
                    data = responseJson.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int code = responseJson.optInt("code", -1);
                // Success needs both code 1 and a parsed data object. Otherwise onRegisterFailed
                // gets the reply's msg or the default failure text. Unlike userLogin, rnBd and
                // loginType are left unchanged here.
                if (code == 1 && data != null) {
                    String token = data.optString("token", "");
                    String uname = data.optString("uname", "");
                    String channel_uid = data.optString("channel_uid", "");
                    AppConfig.uname = uname;
                    AppConfig.channelUid = channel_uid;
                    LogUtil.log("注册账号成功。");
                    callback.onRegisterSuccess(token);
                } else {
                    LogUtil.log("注册账号失败:" + responseJson.optString("msg", "注册失败"));
                    callback.onRegisterFailed(responseJson.optString("msg", "注册失败"));
                }
            }

            @Override
            public void onFailure(int code, String exception) {
                LoadingDialog.dismiss();
                // A network failure reaches the same onRegisterFailed as a server refusal,
                // carrying the network tip text instead of a server message.
                callback.onRegisterFailed(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
            }
        });
    }

    /**
     * Asks the server to send an SMS code to phone. phone and action are both encrypted; action is
     * passed through as the caller gave it.
     */
    public static void requestPhoneCaptcha(final Activity activity, String phone, String action, final PhoneRegister.CodeListener callback) {

        LoadingDialog.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_get_code")));
        HashMap<String, String> baseParams = buildBaseParams();
        baseParams.put("phone", CryptoUtil.encrypt(phone));
        baseParams.put("action", CryptoUtil.encrypt(action));

        HashMap<String, String> tmpParams = new HashMap<>();
        String time = CryptoUtil.encrypt(System.currentTimeMillis() / 1000 + "");
        String sign = CryptoUtil.sign(baseParams, time);
        tmpParams.put("time", time);
        tmpParams.put("sign", sign);
        tmpParams.putAll(baseParams);
        HttpClient.request(AppConfig.apiHost + "/phone_captcha", tmpParams, new ResponseCallback.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                LoadingDialog.dismiss();
                JSONObject responseJson = null;
                try {
                    // A body that is not JSON returns here without calling either listener method.
                    // The dialog has already been dismissed.
                    responseJson = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                int code = responseJson.optInt("code", -1);
                if (code == 1) {
                    // The server's msg is forwarded when present; otherwise a fixed success or
                    // failure text is used.
                    String msg = responseJson.optString("msg", "验证码发送成功");
                    callback.onSendSuccess(msg);
                } else {
                    String msg = responseJson.optString("msg", "验证码发送失败");
                    callback.onSendFailed(msg);
                }
            }

            @Override
            public void onFailure(int code, String exception) {
                LoadingDialog.dismiss();
                // A network failure both shows a toast and calls onSendFailed, each with the same
                // tip text.
                new MessageToast(activity, "blue", activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip"))).show();
                callback.onSendFailed(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                LogUtil.log(exception);
            }
        });
    }

    /**
     * Registers with a phone SMS code. Like fastRegister, it returns silently while a loading
     * dialog is showing.
     */
    public static void phoneRegister(final Activity activity, String smsCode, String password, final PhoneRegister.RegisterListener callback) {
        if (LoadingDialog.isShowing())
            return;
        LoadingDialog.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_registering")));
        HashMap<String, String> baseParams = buildBaseParams();
        // The password arrives RSA-encrypted by PhoneRegister ("phone|password", as fastRegister
        // and userLogin encrypt theirs) and goes into uname_pwd as received. smsCode is the SMS
        // code, sent under "sms".
        baseParams.put("uname_pwd", password);
        // Only the SMS code is encrypted here; uname_pwd above is put in unchanged.
        baseParams.put("sms", CryptoUtil.encrypt(smsCode));
        baseParams.put("smt_type", CryptoUtil.encrypt(AppConfig.smtType));

        HashMap<String, String> tmpParams = new HashMap<>();
        String time = CryptoUtil.encrypt(System.currentTimeMillis() / 1000 + "");
        String sign = CryptoUtil.sign(baseParams, time);
        tmpParams.put("time", time);
        tmpParams.put("sign", sign);
        tmpParams.putAll(baseParams);
        HttpClient.request(AppConfig.apiHost + "/phone_register", tmpParams, new ResponseCallback.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                LoadingDialog.dismiss();
                JSONObject responseJson = new JSONObject();
                JSONObject data = null;
                try {
                    responseJson = new JSONObject(str);
                    data = responseJson.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int code = responseJson.optInt("code", -1);
                // On success, uname and channelUid are stored as in fastRegister and the token
                // goes to onRegisterSuccess. A missing data object counts as failure even with
                // code 1.
                if (code == 1 && data != null) {
                    String token = data.optString("token", "");
                    String uname = data.optString("uname", "");
                    String channel_uid = data.optString("channel_uid", "");
                    AppConfig.uname = uname;
                    AppConfig.channelUid = channel_uid;
                    LogUtil.log("手机注册成功，正在登录游戏。");
                    callback.onRegisterSuccess(token);
                } else {
                    LogUtil.log("手机注册失败:" + responseJson.optString("msg", "手机注册失败"));
                    callback.onRegisterFailed(responseJson.optString("msg", "手机注册失败"));
                }
            }

            @Override
            public void onFailure(int code, String exception) {
                LoadingDialog.dismiss();
                callback.onRegisterFailed(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                LogUtil.log(exception);
            }
        });
    }

    /**
     * Phone, captcha and new password are joined as "phone|code|password" and RSA-encrypted into
     * phone_pwd. A network failure reaches the callback as the network error tip.
     */
    public static void phoneResetPassword(Activity activity, String phone, String new_password, String authenticationCode, final ForgetPwdDialog.Callback callback) {
        LoadingDialog.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_resetpwd")));
        HashMap<String, String> baseParams = buildBaseParams();
        String tmpUserPw = null;
        try {
            tmpUserPw = CryptoUtil.rsaEncrypt(AppConfig.rsaPublicKey,
                    phone + "|" + authenticationCode + "|" + new_password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        baseParams.put("phone_pwd", tmpUserPw);

        HashMap<String, String> tmpParams = new HashMap<>();
        String time = CryptoUtil.encrypt(System.currentTimeMillis() / 1000 + "");
        String sign = CryptoUtil.sign(baseParams, time);
        tmpParams.put("time", time);
        tmpParams.put("sign", sign);
        tmpParams.putAll(baseParams);
        HttpClient.request(AppConfig.apiHost + "/phone_reset_pwd", tmpParams, new ResponseCallback.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                LoadingDialog.dismiss();
                JSONObject responseJson = new JSONObject();
                String msg = "";
                try {
                    responseJson = new JSONObject(str);
                    // msg stays "" if the body is not JSON. Because code then reads -1, that case
                    // reaches onFailure with an empty message.
                    msg = responseJson.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only code 1 counts as success; data is never read, and AppConfig is not touched.
                int code = responseJson.optInt("code", -1);
                if (code == 1) {

                    callback.onSuccess(msg);
                } else {
                    callback.onFailure(msg);
                }

            }

            @Override
            public void onFailure(int code, String exception) {
                LoadingDialog.dismiss();
                LogUtil.log(exception);
                // Both the dialog and the callback end here, so the caller hears of the failure
                // through its normal onFailure path.
                callback.onFailure(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
            }
        });

    }

    /**
     * @param action        上报类型：创建角色、进入游戏、角色升级
     * @param power         战力
     */
    public static void reportRoleInfo(String action, Activity activity, String roleId, String roleName, String roleLevel,
                                      String serverId, String serverName, String roleCoin, String vipLevel, String power,
                                      String guildId, String guildName, String roleCTime, String roleCharge) {
        // An action outside the three known names adds no report_role_type, and the report is
        // still sent without it.
        HashMap<String, String> baseParams = buildBaseParams();
        if (action.equals("UPLOADTYPE_CREATEROLE")) {
            baseParams.put("report_role_type", "createRole");
        } else if (action.equals("UPLOADTYPE_ENTERGAME")) {
            baseParams.put("report_role_type", "enterGame");
        } else if (action.equals("UPLOADTYPE_LEVELUP")) {
            baseParams.put("report_role_type", "roleUpgrade");
        }
        // The placeholder guild name "暂无" is sent as an empty party_name.
        if (guildName.equals("暂无")) {
            guildName = "";
        }
        // role_ctime must be exactly 10 characters, the length of a seconds timestamp. A 13-digit
        // milliseconds value shows the format error toast, and nothing is sent.
        if (roleCTime.length() != 10) {
            new MessageToast(activity, "blue", activity.getString(ResourceUtil.getStringId(activity, "yyrh_ctime_format_error"))).show();
            return;
        }

        // Unlike the real-name report, uname and channel_uid go unencrypted here, as do all the
        // role fields.
        baseParams.put("uname", AppConfig.uname);
        baseParams.put("channel_uid", AppConfig.channelUid);

        baseParams.put("party_id", guildId);
        baseParams.put("party_name", guildName);
        baseParams.put("server_id", serverId);
        baseParams.put("server_name", serverName);
        baseParams.put("role_id", roleId);
        baseParams.put("role_name", roleName);
        baseParams.put("role_level", roleLevel);
        baseParams.put("vip_level", vipLevel);
        baseParams.put("role_power", power);
        baseParams.put("role_gold", roleCoin);
        baseParams.put("role_ctime", roleCTime);
        baseParams.put("role_charge", roleCharge);

        HashMap<String, String> tmpParams = new HashMap<>();
        String time = CryptoUtil.encrypt(System.currentTimeMillis() / 1000 + "");
        String sign = CryptoUtil.sign(baseParams, time);
        tmpParams.put("time", time);
        tmpParams.put("sign", sign);
        tmpParams.putAll(baseParams);
        HttpClient.request(AppConfig.apiHost + "/report_role_info", tmpParams, new ResponseCallback.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                // The result only reaches the log; callers get no success or failure signal, and a
                // network failure is logged the same way.
                try {
                    JSONObject responseJson = new JSONObject(str);
                    int code = responseJson.optInt("code", -1);
                    if (code != 1) {
                        LogUtil.log("上传角色信息失败，请检查参数是否为空。");
                    } else {
                        LogUtil.log("上传角色信息成功。");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String exception) {
                LogUtil.log(exception);
            }
        });
    }

    /**
     * Sends the same request as uploadRealNameMsg but without the activity and without the
     * realNameMsgCallback. Its only effect is updating AppConfig.rnBd on success.
     */
    public static void uploadRealNameRecord(String reportType, String channelSDKParams) {
        HashMap<String, String> baseParams = buildBaseParams();
        baseParams.put("channel_uid", CryptoUtil.encrypt(AppConfig.channelUid));
        baseParams.put("uname", CryptoUtil.encrypt(AppConfig.uname));
        baseParams.put("report_type", reportType);
        baseParams.put("sdk_params", channelSDKParams);

        HashMap<String, String> tmpParams = new HashMap<>();
        String time = CryptoUtil.encrypt(System.currentTimeMillis() / 1000 + "");
        String sign = CryptoUtil.sign(baseParams, time);
        tmpParams.put("time", time);
        tmpParams.put("sign", sign);
        tmpParams.putAll(baseParams);
        HttpClient.request(AppConfig.apiHost + "/user_rn_record", tmpParams, new ResponseCallback.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                LoadingDialog.dismiss();
                JSONObject responseJson = new JSONObject();
                try {
                    responseJson = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A reply that is not JSON, or whose code is not 1, leaves AppConfig.rnBd as it
                // was. Code 1 without data sets it to "".
                int code = responseJson.optInt("code", -1);
                if (code == 1) {
                    JSONObject data = null;
                    String channel_msg = "";
                    try {
                        data = responseJson.getJSONObject("data");
                        channel_msg = data.optString("rn_bd", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppConfig.rnBd = channel_msg;
                }
            }

            @Override
            public void onFailure(int code, String exception) {
                LoadingDialog.dismiss();
                LogUtil.log(exception);
            }
        });

    }

    /**
     * Asks the server whether order gameNo has been paid. Only code 1 with order_status 1 fires
     * adSdkCallback.onPaySuccess with the same paramsMap and the game's pay success; any other
     * answer is the game's pay failure, a network failure is only logged.
     */
    public static void queryOrder(String gameNo, final HashMap<String, Object> paramsMap) {
        HashMap<String, String> baseParams = buildBaseParams();
        String query_params = (String) paramsMap.get("query_params");
        LogUtil.log("begin query order,order_id:" + gameNo + "----  and query_params:" + query_params);
        // With no query_params the method returns before any request and calls no callback.
        // payOrder fills this key from its order reply.
        if (StringUtil.isEmpty(query_params)) {
            return;
        }
        // order_id carries the game's order number, encrypted, while query_params passes on
        // exactly what the order reply held.
        baseParams.put("order_id", CryptoUtil.encrypt(gameNo));
        baseParams.put("package_name", AppConfig.packageName);
        baseParams.put("query_params", query_params);

        HashMap<String, String> tmpParams = new HashMap<>();
        String time = CryptoUtil.encrypt(System.currentTimeMillis() / 1000 + "");
        String sign = CryptoUtil.sign(baseParams, time);
        tmpParams.put("time", time);
        tmpParams.put("sign", sign);
        tmpParams.putAll(baseParams);
        HttpClient.request(AppConfig.apiHost + "/order_query", tmpParams, new ResponseCallback.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                JSONObject responseJson = new JSONObject();
                JSONObject data = null;
                try {
                    responseJson = new JSONObject(str);
                    data = responseJson.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int code = responseJson.optInt("code", -1);
                LogUtil.log(str);
                if (code == 1 && data != null) {
                    // order_status defaults to 0 when absent, which counts as not paid.
                    int order_status = data.optInt("order_status");
                    // 1: 订单已支付
                    if (order_status == 1) {
                        // adSdkCallback gets the same paramsMap, including the url, order_id and
                        // 3rdext that payOrder stored, before payCall hears of success.
                        SDKEntry.getSdkInstance().adSdkCallback.onPaySuccess(paramsMap);
                        SDKEntry.getSdkInstance().payCall.onPaySuccess("pay success");
                        return;
                    }
                }
                // not paid (yet): the game hears the pay page closed without payment
                SDKEntry.getSdkInstance().payCall.onPayFailed(responseJson.optString("msg", "unpaid"));
            }

            @Override
            public void onFailure(int code, String exception) {
                LogUtil.log(exception);
            }
        });
    }

    /**
     * Creates an order at orderUrl, a full URL from the caller rather than apiHost plus a path.
     * Order fields are read from paramsMap as strings and sent with the login's uname and
     * channelUid. On code 1 the server's answers are written back into the same map before it goes
     * to callback.onPaySuccess.
     */
    public static void payOrder(final String orderUrl, final HashMap<String, Object> paramsMap, final Activity activity, final PayOrderCallback callback) {
        LoadingDialog.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_pay_init")));
        final String gameNo = (String) paramsMap.get("game_no");
        final String payMoney = (String) paramsMap.get("pay_money");
        final String serverId = (String) paramsMap.get("server_id");
        final String serverName = (String) paramsMap.get("server_name");
        final String roleId = (String) paramsMap.get("role_id");
        final String roleLevel = (String) paramsMap.get("role_level");
        final String roleName = (String) paramsMap.get("role_name");
        final String ext = (String) paramsMap.get("ext");
        final String gameName = (String) paramsMap.get("order_desc");
        final String productId = (String) paramsMap.get("productId");

        // Every one of these must be non-empty. If any is empty, the dialog closes and only a log
        // line is written, with no callback. role_level is sent but not checked.
        if (StringUtil.isEmpty(gameNo) || StringUtil.isEmpty(payMoney) || StringUtil.isEmpty(serverId)
                || StringUtil.isEmpty(serverName) || StringUtil.isEmpty(roleId) || StringUtil.isEmpty(roleName)
                || StringUtil.isEmpty(ext) || StringUtil.isEmpty(gameName) || StringUtil.isEmpty(productId)) {
            LoadingDialog.dismiss();
            LogUtil.log("下单参数有空值，请检查: " + paramsMap.toString());
            return;
        }
        LogUtil.log("下单参数: " + paramsMap.toString());

        final String appName = StringUtil.getAppName(activity);
        final String roleCTime = (String) paramsMap.get("role_ctime");
        // An empty role_ctime gets its own toast asking for a role report first. Again, no
        // callback is made.
        if (StringUtil.isEmpty(roleCTime)) {
            new MessageToast(activity, "blue", activity.getString(ResourceUtil.getStringId(activity, "yyrh_pls_upload_roleinfo_frist"))).show();
            LoadingDialog.dismiss();
            return;
        }
        HashMap<String, String> baseParams = buildBaseParams();

        baseParams.put("uname", AppConfig.uname);
        baseParams.put("channel_uid", AppConfig.channelUid);

        baseParams.put("cp_order_id", gameNo);
        baseParams.put("money", payMoney);
        baseParams.put("server_id", serverId);
        baseParams.put("server_name", serverName);
        baseParams.put("role_id", roleId);
        baseParams.put("role_name", roleName);
        baseParams.put("role_level", roleLevel);
        baseParams.put("ext", ext);
        baseParams.put("order_name", gameName);
        baseParams.put("app_name", appName);
        baseParams.put("role_ctime", roleCTime);
        baseParams.put("product_id", productId);
        // 获取渠道订单扩展信息
        String sdkParams = ChannelSDK.getInstance().SDKGetOrderExt();
        if (!StringUtil.isEmpty(sdkParams)) {
            baseParams.put("sdk_params", sdkParams);
        }
        if (!StringUtil.isEmpty(AppConfig.orderExt)) {
            // encrypt
            baseParams.put("order_ext", CryptoUtil.encrypt(AppConfig.orderExt));
        }
        HashMap<String, String> tmpParams = new HashMap<>();
        String time = CryptoUtil.encrypt(System.currentTimeMillis() / 1000 + "");
        String sign = CryptoUtil.sign(baseParams, time);
        tmpParams.put("time", time);
        tmpParams.put("sign", sign);
        tmpParams.putAll(baseParams);
        // The signature was computed before posting and covers every field above, including the
        // optional sdk_params and order_ext when present.
        HttpClient.request(orderUrl, tmpParams, new ResponseCallback.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                LoadingDialog.dismiss();
                JSONObject responseJson = null;
                JSONObject data = null;
                try {
                    responseJson = new JSONObject(str);
                    int code = responseJson.optInt("code", -1);
                    if (code == 1) {
                        // A code 1 reply without data throws here and reaches onPayFailed with the
                        // network tip.
                        data = responseJson.getJSONObject("data");
                        // This mirrors the choice in init. sdk_pay 1 with sdkName other than
                        // "YYRHSDK" sets sdkPay true and puts no url. Every other case stores
                        // pay_web_url (or "") under url and sets sdkPay false. sdk_pay defaults to
                        // 100 when absent.
                        if (data.optInt("sdk_pay", 100) == 1) {
                            if (!AppConfig.sdkName.equals("YYRHSDK")) {
                                // switch every channel sdk to pay
                                AppConfig.sdkPay = true;
                            } else {
                                paramsMap.put("url", data.optString("pay_web_url", ""));
                                AppConfig.sdkPay = false;
                            }
                        } else {
                            paramsMap.put("url", data.optString("pay_web_url", ""));
                            AppConfig.sdkPay = false;
                        }
                        // On every code 1 reply, order_id, 3rdext and query_params are written, as
                        // "" when absent. query_params is the key queryOrder later reads.
                        paramsMap.put("order_id", data.optString("order_id", ""));
                        paramsMap.put("3rdext", data.optString("3rdext", ""));
                        paramsMap.put("query_params", data.optString("query_params", ""));
                        // The callback receives the caller's own map, now holding both the
                        // original order fields and the server's additions.
                        callback.onPaySuccess(paramsMap);
                    } else {
                        String msg = responseJson.optString("msg");
                        callback.onPayFailed(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onPayFailed(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                }

            }

            @Override
            public void onFailure(int code, String exception) {
                LoadingDialog.dismiss();
                new MessageToast(activity, "blue", activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip"))).show();
                callback.onPayFailed(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                LogUtil.log(exception);
            }
        });
    }

    /**
     * Appends every entry to urlString as a query string, with each value encrypted and keys left
     * as they are. The result goes to a UrlHandler as message 1. No HTTP request is made here, no
     * time or sign field is added, and nothing waits for an answer.
     */
    public static void sendSignedUrl(HashMap<String, String> params, String urlString) {
        HashMap<String, String> encryptMap = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            encryptMap.put(key, CryptoUtil.encrypt(value));
        }
        // The values are encrypted first and only then joined, so the query string carries the
        // encrypted text for every parameter.
        String encryptParam = CryptoUtil.toQueryString(encryptMap);
        urlString += "?" + encryptParam;

        Message msg = new Message();
        msg.what = 1;
        HashMap<String, String> urlMap = new HashMap<>();
        urlMap.put("url", urlString);
        // The URL travels in a one-entry map in msg.obj under the key "url", alongside what = 1.
        msg.obj = urlMap;
        new UrlHandler().sendMessage(msg);
    }

    /**
     * 账号密码登录
     */
    public static void userLogin(boolean showLoading, final Activity activity, String username, String password, final LoginCallback callback) {

        // With showLoading false no dialog is shown, although both callbacks still call dismiss.
        if (showLoading) {
            LoadingDialog.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_logging")));
        }
        HashMap<String, String> baseParams = buildBaseParams();
        // The request body matches fastRegister's, smt_type and RSA-encrypted "username|password"
        // included; only the endpoint differs.
        baseParams.put("smt_type", CryptoUtil.encrypt(AppConfig.smtType));
        String tmpUserPw = null;
        try {
            tmpUserPw = CryptoUtil.rsaEncrypt(AppConfig.rsaPublicKey,
                    username + "|" + password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        baseParams.put("uname_pwd", tmpUserPw);
        baseParams.put("package_name", AppConfig.packageName);

        HashMap<String, String> tmpParams = new HashMap<>();

        String time = CryptoUtil.encrypt(System.currentTimeMillis() / 1000 + "");
        String sign = CryptoUtil.sign(baseParams, time);
        tmpParams.put("time", time);
        tmpParams.put("sign", sign);
        tmpParams.putAll(baseParams);
        HttpClient.request(AppConfig.apiHost + "/user_login", tmpParams, new ResponseCallback.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                LoadingDialog.dismiss();
                JSONObject responseJson = new JSONObject();
                JSONObject data = null;
                try {
                    responseJson = new JSONObject(str);
                    data = responseJson.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int code = responseJson.optInt("code", -1);
                // Besides what registration stores, a successful login also keeps rn_bd, sets
                // loginType to "LOGIN" and derives isRealName from is_rn. An is_rn of 0 or missing
                // gives false; any other number gives true.
                if (code == 1 && data != null) {
                    String token = data.optString("token", "");
                    String uname = data.optString("uname", "");
                    String channel_uid = data.optString("channel_uid", "");
                    String rn_bd = data.optString("rn_bd", "");
                    AppConfig.uname = uname;
                    AppConfig.channelUid = channel_uid;
                    AppConfig.rnBd = rn_bd;
                    AppConfig.loginType = "LOGIN";
                    if (data.optInt("is_rn") == 0) {
                        AppConfig.isRealName = false;
                    } else {
                        AppConfig.isRealName = true;
                    }
                    LogUtil.log("登录成功。");
                    callback.onLoginSuccess(token);
                } else {
                    LogUtil.log("登录失败:" + responseJson.optString("msg", "登录失败"));
                    callback.onLoginFailed(responseJson.optString("msg", "登录失败"));
                }
            }

            @Override
            public void onFailure(int code, String exception) {
                LoadingDialog.dismiss();
                // A network failure shows a toast and calls onLoginError. A server refusal instead
                // gets onLoginFailed with its msg or the default text.
                new MessageToast(activity, "blue", activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip"))).show();
                callback.onLoginError(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
            }
        });

    }
}
