/*
 * Connects a game's Unity layer to a login and payment SDK (SDKEntry) and a customer-service chat
 * SDK (YLinkSdk) through the ISdkManager interface. Requests arrive as interface calls, often
 * carrying JSON strings, which are parsed into SDK parameter maps or RoleInfo objects; results go
 * back to Unity through SdkUnityFunction.CBUnity under fixed callback names. onCreate must run
 * first, because it stores the host activity, context and saved state and fetches the SDKEntry
 * instance that most methods use. initSdk then performs the SDK setup once, and a login requested
 * before that is held until initSdk runs. Activity lifecycle events are forwarded to SDKEntry, and
 * the back key, the exit dialog and exitGame all lead to one exit flow.
 */
package com.zenrotix.n3d.sdk.yyxxmix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.evmevex.ylink.base.ICallback;
import cn.evmevex.ylink.base.ILogger;
import cn.evmevex.ylink.base.YLinkSdk;
import cn.evmevex.ylink.base.entity.Channel;
import cn.evmevex.ylink.base.entity.ErrorCode;

import com.ralvalix.constant.RoleInfo;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.ExitCallback;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.LogoutCallback;
import com.ralvalix.sdk.callback.PayCallback;
import com.ralvalix.sdk.callback.RealNameMsgCallback;
import com.ralvalix.sdk.callback.UserPolicyCallback;
import com.zenrotix.n3d.DeviceInfo;
import com.zenrotix.n3d.IPolicyCallback;
import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.SdkUnityFunction;
import com.zenrotix.n3d.activity.UnityMainActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the real-name callback: onCreate registers this instance on the SDK, and api passes
 * it to getRealNameInfo, so real-name results arrive in onLoadRealNameMsg.
 */
public class YyrhSdkManager implements ISdkManager, RealNameMsgCallback {
    /**
     * Assigned only in onCreate. showPrivacyPolicy, initSdk, switchAccount and api use it without
     * a null check, so they require onCreate to have run; the other SDK calls skip their work
     * while it is null.
     */
    private SDKEntry sdk;
    // 是否初始化
    private boolean isInit = false;
    // 是否需要初始化完成后登录
    private boolean isNeedLoginAfterInit = false;

    /**
     * Captured in onCreate. initSdk, doLogin, doExit, roleInfoLog and the lifecycle forwards use
     * these stored values rather than the activity passed into the individual interface methods.
     */
    Bundle savedInstanceState;
    Activity activity;
    Context context;

    /**
     * Stores the host objects, obtains the SDK instance and registers for real-name results. It
     * does not initialise the SDK; that waits for initSdk.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity, Context context) {
        this.savedInstanceState = savedInstanceState;
        this.activity = activity;
        this.context = context;
        UnityMainActivity.log("YyrhSdkManager  onCreate" + savedInstanceState);
        sdk = SDKEntry.getSdkInstance();
        // Registering here means real-name data requested later through api is delivered to
        // onLoadRealNameMsg on this same object.
        sdk.realNameMsgCallback = this;
    }

    /**
     * Relays each of the four policy outcomes one-to-one to the caller's IPolicyCallback, with no
     * state kept here, so the caller decides what an agree or disagree leads to.
     */
    @Override
    public void showPrivacyPolicy(Activity activity, IPolicyCallback callback) {
        sdk.showPrivacyPolicy(activity, new UserPolicyCallback() {
            @Override
            public void onAgree() {
                callback.onAgree();
            }

            @Override
            public void onDisagree() {
                callback.onDisagree();
            }

            @Override
            public void onHide() {
                callback.onHide();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /**
     * Runs the SDK setup at most once per instance, in a fixed order: the SDK init call, whose
     * only active handler stores the OAID, then sdkOnCreate with the state saved in onCreate, then
     * the logout listener. A login queued by login() is started at the end.
     */
    @Override
    public void initSdk(Activity activity, Context context) {
        if(isInit){
            return;
        }
        // The flag is set before the SDK reports any result, so a second initSdk call returns at
        // once whatever the outcome of the first one.
        isInit = true;
        UnityMainActivity.log("YyrhSdkManager  initSdk");
        sdk.initSdk(this.activity, new InitCallback() {
            @Override
            public void onInitSuccess(String s) {

            }

            @Override
            public void onInitFailed(String s) {

            }

            @Override
            public void onInitError(String s) {

            }

            @Override
            public void onGetOaid(boolean isSupport, String oaid) {
                // DeviceInfo receives the OAID only when the device reports support; otherwise
                // DeviceInfo keeps whatever value it already had.
                if (isSupport) {
                    DeviceInfo.SetOAID(oaid);
                }
            }

            @Override
            public void onShowGameExit() {

            }
        }, false);

        // Called after the init call rather than from onCreate, so the SDK sees its create step
        // only once it has been initialised.
        sdk.sdkOnCreate(this.activity, savedInstanceState);

        // A logout started from the SDK side reaches Unity as LogoutSdkCallBack with an empty
        // payload, the same message that doExit and logoutSuccess send.
        sdk.setSDKLogoutListener(this.activity, new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
            }

            @Override
            public void onLogoutFailed() {

            }
        });

        // Runs synchronously right after the calls above return, so a queued login starts without
        // waiting for onInitSuccess.
        if (isNeedLoginAfterInit) {
            doLogin();
        }
    }

    /**
     * Clears the pending flag before the null check, so a queued login is dropped rather than kept
     * for later if sdk is null.
     */
    private void doLogin() {
        isNeedLoginAfterInit = false;
        UnityMainActivity.log("+++++++++++++++++++++++++++ login:");
        if (sdk == null) {
            return;
        }
        sdk.login(activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(String token) {
                // On success Unity receives LoginSdkCallBack with a JSON object holding sdk_token
                // set to the SDK token and sdk_game_code set to the fixed string 100002. Login
                // errors and failures send nothing to Unity, and an exception while building the
                // JSON is swallowed.
                JSONObject result = new JSONObject();

                try {
                    result.put("sdk_token", token);

                    result.put("sdk_game_code", "100002");

                    SdkUnityFunction.CBUnity("LoginSdkCallBack", result.toString());
                } catch (Exception e) {

                }
            }

            @Override
            public void onLoginError(String s) {

            }

            @Override
            public void onLoginFailed(String s) {

            }
        });
    }

    /**
     * Shared by exitGame, showExitDialog, onBackPressed and onKeyDown. When the SDK's exit flow
     * answers true, Unity is sent a logout message before the stored activity is finished; an
     * answer of false leaves the game running and sends nothing.
     */
    private void doExit() {
        if (sdk != null) {
            sdk.exitGame(activity, new ExitCallback() {
                @Override
                public void onExit(boolean exit) {
                    if (exit) {
                        SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Before initSdk has run, the request is only recorded in isNeedLoginAfterInit and initSdk
     * carries it out. After that it logs in at once through doLogin, which uses the activity
     * stored in onCreate.
     */
    @Override
    public void login(Activity activity, Context context, String data) {
        if (!isInit) {
            isNeedLoginAfterInit = true;
            return;
        }
        doLogin();
    }

    /**
     * Only asks the SDK to log out. Unity learns of the result through the logout listener that
     * initSdk registers.
     */
    @Override
    public void logout(Activity activity, Context context) {
        if (sdk != null) {
            sdk.logout();
        }
    }

    @Override
    public void exitGame() {
        doExit();
    }

    /**
     * Dispatches on key. SdkRealNameInfo asks the SDK for real-name data, which arrives later in
     * onLoadRealNameMsg, and trackEvent hands value to trackEvent. Any other key does nothing.
     */
    @Override
    public void api(String key, String value) {
        if ("SdkRealNameInfo".equals(key)) {
            sdk.getRealNameInfo(activity,this);
        } else if ("trackEvent".equals(key)) {
            trackEvent(value);
        }
    }

    /**
     * Expects value to be a JSON object whose val is itself a JSON string, so val is parsed twice.
     * For example {"key":"level_up","val":"{\"num\":5}"} reports event level_up with parameters
     * {"num":"5"}. Only is_achieve and num are copied, both as strings, and other fields in val
     * are dropped.
     */
    void trackEvent(String value) {
        try {
            UnityMainActivity.log("trackEvent " +value);
            JSONObject jSONObject = new JSONObject(value);
            String eventName = jSONObject.has("key")?jSONObject.getString("key"):"";
            String eventValue = jSONObject.has("val")?jSONObject.getString("val"):"";
            // If "val" is missing, eventValue is "" and parsing it throws, so no event is reported.
            // A missing "key" still reports, with an empty event name.
            JSONObject eventObj = new JSONObject(eventValue);
            JSONObject eventParams = new JSONObject();
            // A JSONException while copying the optional fields is caught here, so the event is
            // still reported with whatever fields were copied before it.
            try {
                if(eventObj.has("is_achieve")){
                    eventParams.put("is_achieve",eventObj.getString("is_achieve"));
                }
                if(eventObj.has("num")){
                    eventParams.put("num",eventObj.getString("num"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A parse error in value or in val reaches the outer handler instead and skips the
            // report entirely.
            SDKEntry.getSdkInstance().reportAdEvent(eventName,eventParams);
            UnityMainActivity.log("trackEvent --log2  "+eventName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the same LogoutSdkCallBack message as the SDK logout listener, so Unity handles both
     * sources of a logout the same way.
     */
    @Override
    public void logoutSuccess() {
        UnityMainActivity.log("注销账号成功!");
        SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
    }

    /**
     * Account switching is carried out as a plain SDK logout, with no null check, so onCreate must
     * have run.
     */
    @Override
    public void switchAccount(Activity activity, Context context) {
        sdk.logout();
    }

    /**
     * Uses the same SDK exit flow as the back key; the context argument plays no part.
     */
    @Override
    public void showExitDialog(Context context) {
        doExit();
    }

    /**
     * Turns the order JSON into the SDK's pay parameter map. Each key read with getString or
     * getDouble is required: if one is missing, a JSONException skips the payment and Unity
     * receives no pay callback. Only reincarnationCount and orderSplit are optional.
     */
    @Override
    public void payNew(Activity activity, Context context, String data) {
        UnityMainActivity.log("payNew+++++" + data);
        try {
            JSONObject jSONObject = new JSONObject(data);
            String playerId = jSONObject.getString("playerId");//角色id
            String playerName = jSONObject.getString("playerName");//角色名称
            String playerLevel = jSONObject.getString("playerLevel");//等级
            String playerVip = jSONObject.getString("playerVip");//角色VIP等级
            String serverId = jSONObject.getString("serverId");//游戏区服id
            String serverName = jSONObject.getString("serverName");//游戏区服名称
            double payPrice = jSONObject.getDouble("postAmount");//支付金额
            String HardCurrency = jSONObject.getString("exchange");//兑换比例
            String productId = jSONObject.getString("productId");//产品id
            String productName = jSONObject.getString("productName");//商品名称
            String productDesc = jSONObject.getString("productDesc");//商品描述
            String ext = jSONObject.getString("custom");//透传参数
            String orderNumber = jSONObject.getString("orderId");//唯一订单号
            String partyName = jSONObject.getString("partyName");//帮派名称
            String count = jSONObject.getString("count");//购买数量
            String productType = jSONObject.getString("productType");//商品类型
            String roleState = jSONObject.getString("roleState");//角色当前状态
            String diamond = jSONObject.getString("diamond");//玩家当前元宝数
            // Defaults to 0 when the key is absent; the blank check further down also turns an
            // empty string into 0.
            String reincarnationCount = "0";
            if (jSONObject.has("reincarnationCount")) {
                reincarnationCount = jSONObject.getString("reincarnationCount"); // 角色转身次数
            }


            // Three outcomes: key absent gives an empty array, key present but empty gives null,
            // and anything else gives one fen value per comma-separated yuan piece. For example
            // 1.5,2 gives {150, 200}, and 3,,4 gives {300, 0, 400} because an empty piece keeps
            // the array default of 0. String.split drops trailing empty pieces, so 3,4, gives two
            // entries. A piece that is not a number throws NumberFormatException, which the
            // JSONException handler does not catch.
            int[] orderSplit = null;
            if (jSONObject.has("orderSplit")) {
                String orderSplitText = jSONObject.getString("orderSplit");//订单分成
                if (orderSplitText != null && !"".equals(orderSplitText)) {
                    String pieces[] = orderSplitText.split(",");
                    orderSplit = new int[pieces.length ];
                    for (int i = 0; i < pieces.length; i++) {
                        String piece = pieces[i];
                        if (piece.length() > 0) {
                            // 单位元 >> 分, rounded to the nearest fen
                            orderSplit[i] = (int) Math.round(Double.parseDouble(piece) * 100);
                        }
                    }
                }
            } else {
                orderSplit = new int[0];
            }

            // Yuan to fen, rounded to the nearest fen. For example postAmount 6.0 gives 600, sent
            // as the string "600", and 19.99 gives 1999.
            int curPrice = (int) Math.round(payPrice * 100);
            // Blank values get defaults before the map is built: the party name becomes 暂无 and the
            // count becomes 1.
            if (partyName == null || "".equals(partyName)) {
                partyName = "暂无";
            }
            if (count == null || "".equals(count)) {
                count = "1";
            }

            if (roleState == null || "".equals(roleState)) {
                roleState = "";
            }

            if (reincarnationCount == null || "".equals(reincarnationCount)) {
                reincarnationCount = "0";
            }
            // Keys are the SDK's parameter names, and several come from differently named input
            // fields: orderId becomes game_no, productType becomes product_name, exchange becomes
            // radio and diamond becomes hasGold. pay_money is a string in fen, while order_split
            // stays an int array or null.
            HashMap<String, Object> sdkPayParams = new HashMap<String, Object>();
            sdkPayParams.put("role_id", playerId);
            sdkPayParams.put("role_name", playerName);
            sdkPayParams.put("role_level", playerLevel);
            sdkPayParams.put("server_id", serverId);
            sdkPayParams.put("server_name", serverName);
            sdkPayParams.put("game_no", orderNumber);
            sdkPayParams.put("pay_money", "" + curPrice);
            sdkPayParams.put("order_desc", productDesc);
            sdkPayParams.put("order_name", productName);
            sdkPayParams.put("product_name", productType);
            sdkPayParams.put("vip_level", playerVip);
            sdkPayParams.put("party_name", partyName);
            sdkPayParams.put("count", count);
            sdkPayParams.put("radio", HardCurrency);
            sdkPayParams.put("ext", ext);
            sdkPayParams.put("reincarnationCount", reincarnationCount);
            sdkPayParams.put("hasGold", diamond);
            sdkPayParams.put("productId", productId);
            sdkPayParams.put("order_split", orderSplit);
            // With sdk null the order is dropped without any callback. Success and failure each
            // send one SDKPayResultCallBack to Unity; the SDK's result string is not passed along.
            if (sdk != null) {
                sdk.pay(sdkPayParams, new PayCallback() {
                    @Override
                    public void onPaySuccess(String s) {
                        SdkUnityFunction.CBUnity("SDKPayResultCallBack", SdkUnityFunction.GenerateString("suc", "success"));
                    }

                    @Override
                    public void onPayFailed(String s) {
                        SdkUnityFunction.CBUnity("SDKPayResultCallBack", SdkUnityFunction.GenerateString("err", "failure"));
                    }
                }, activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The three role logs share roleInfoLog and differ only in the upload type they pass:
     * UPLOADTYPE_CREATEROLE here, UPLOADTYPE_LEVELUP and UPLOADTYPE_ENTERGAME below.
     */
    @Override
    public void createRoleLog(Activity activity, Context context, String data) {
        roleInfoLog(context, "UPLOADTYPE_CREATEROLE", data);
    }

    @Override
    public void roleLvUpgradeLog(Activity activity, Context context, String data) {
        roleInfoLog(context, "UPLOADTYPE_LEVELUP", data);
    }

    @Override
    public void enterSceneLog(Activity activity, Context context, String data) {
        roleInfoLog(context, "UPLOADTYPE_ENTERGAME", data);
    }

    /**
     * Builds a RoleInfo from the role JSON and uploads it under actionType with the activity
     * stored in onCreate. Every key read with getString before partyId is required, and a missing
     * one aborts the upload through the JSONException handler. partyId, roleFight and charge are
     * optional.
     */
    void roleInfoLog(Context context, String actionType, String data) {
        try {
            JSONObject jSONObject = new JSONObject(data);
            String playerId = jSONObject.getString("playerId");//角色id
            String playerName = jSONObject.getString("playerName");//角色名称
            String profession = jSONObject.getString("roleType");//职业
            String playerLevel = jSONObject.getString("playerLevel");//等级
            String vipLevel = jSONObject.getString("vipLevel");//角色VIP等级
            String gender = jSONObject.getString("roleSex");//性别
            String createTime = jSONObject.getString("roleCTime");//角色创建时间
            String partyName = jSONObject.getString("partyName");//帮派名称
            String serverId = jSONObject.getString("serverId");//游戏区服id
            String serverName = jSONObject.getString("serverName");//游戏区服名称
            String hasGold = jSONObject.getString("diamond");//玩家当前元宝
            String roleExt = jSONObject.getString("custom");//扩展字段
            String roleState = jSONObject.getString("roleState");//角色当前状态
            String partyId = null;
            if (jSONObject.has("partyId")) {
                partyId = jSONObject.getString("partyId");//帮派ID
            }
            String rolePower = null;
            if (jSONObject.has("roleFight")) {
                rolePower = jSONObject.getString("roleFight");//角色力量
            }
            String charge = "0";
            if (jSONObject.has("charge")) {
                charge = jSONObject.getString("charge");
            }

            // Blank values fall back to placeholders: partyId and rolePower become 0 and partyName
            // becomes 暂无, while charge stays 0 only if its key is absent.
            if (partyId == null || "".equals(partyId)) {
                partyId = "0";
            }
            if (rolePower == null || "".equals(rolePower)) {
                rolePower = "0";
            }
            if (partyName == null || "".equals(partyName)) {
                partyName = "暂无";
            }
            // Gender arrives as a code: 1 becomes 男, 2 becomes 女, and anything else, including an
            // empty string, becomes 无.
            if ("1".equals(gender)) {
                gender = "男";
            } else if ("2".equals(gender)) {
                gender = "女";
            } else {
                gender = "无";
            }

            // A blank roleState becomes 0 and a blank profession becomes 无.
            if (roleState == null || "".equals(roleState)) {
                roleState = "0";
            }
            if (profession == null || "".equals(profession)) {
                profession = "无";
            }


            /*
            "pet_level": string 宠物等级或阶级
            */
            roleExt = "";
            // The role extension sent to the SDK is rebuilt here as a one-field JSON object. For
            // example petLevel 3 gives {"pet_level":"3"}, and an absent petLevel gives pet_level
            // as an empty string.
            try {
                JSONObject jsonObject = new JSONObject();
                String petLevel = "";
                if (jSONObject.has("petLevel")) {
                    petLevel = jSONObject.getString("petLevel");
                }
                jsonObject.put("pet_level", petLevel);
                roleExt = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Nothing is uploaded while sdk is null, and no result of the upload is reported to
            // Unity.
            if (sdk != null) {
                RoleInfo roleInfo = new RoleInfo();
                roleInfo.setRoleId(playerId);
                roleInfo.setRoleName(playerName);
                roleInfo.setRoleLevel(playerLevel);
                roleInfo.setGender(gender);
                roleInfo.setServerId(serverId);
                roleInfo.setServerName(serverName);
                roleInfo.setHasGold(hasGold);
                roleInfo.setVipLevel(vipLevel);
                roleInfo.setRolePower(rolePower);
                roleInfo.setPartyId(partyId);
                roleInfo.setPartyName(partyName);
                roleInfo.setRoleCreateTime(createTime);
                roleInfo.setReincarnationCount(roleState);
                roleInfo.setCharge(charge);
                roleInfo.setProfession(profession);
                roleInfo.setRoleExt(roleExt);
                sdk.upLoadRoleInfo(actionType, activity, roleInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The capability flags are constants: logout, account switching and the exit dialog are always
     * reported as available, whatever the context.
     */
    @Override
    public boolean hasLogout() {
        return true;
    }

    @Override
    public boolean hasSwitchAccount() {
        return true;
    }

    @Override
    public boolean hasExitDialog(Context context) {
        return true;
    }

    @Override
    public void connectChannel(Activity activity, Context context) {

    }

    @Override
    public void disconnectChannel(Context context) {

    }

    @Override
    public void onLoginVerifyed(Activity activity, String data) {

    }

    @Override
    public void openChannelCenter(Context context) {

    }

    /**
     * The channel center is reported as unavailable, and both channel parameters below are empty
     * strings.
     */
    @Override
    public boolean hasChannelCenter(Context context) {
        return false;
    }

    @Override
    public String getChannelParameter1() {
        return "";
    }

    @Override
    public String getChannelParameter2() {
        return "";
    }

    /**
     * Reads the yyrh_gameChannelID meta-data entry from the app manifest and returns it as a
     * string, so an integer entry 12 gives "12". An absent entry gives the text "null" through
     * string concatenation, and a package lookup failure returns "0". It uses the context stored
     * in onCreate.
     */
    @Override
    public String getGameChannelId() {
        // 读取manifest中meta-data设置的gameChannelID
        try {
            return "" + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("yyrh_gameChannelID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    public void buyItemLog(String s) {

    }


    /**
     * Like the other forwarding hooks that follow, passes the event to the matching SDKEntry
     * method, with the activity stored in onCreate where the SDK takes one, and does nothing while
     * sdk is null.
     */
    @Override
    public void onStart() {
        if (sdk != null) {
            sdk.sdkOnStart(activity);
        }
    }

    @Override
    public void onStop() {
        if (sdk != null) {
            sdk.sdkOnStop(activity);
        }
    }

    @Override
    public void onDestroy() {
        if (sdk != null) {
            sdk.sdkOnDestroy(activity);
        }
    }

    @Override
    public void onResume() {
        if (sdk != null) {
            sdk.sdkOnResume(activity);
        }
    }

    @Override
    public void onPause() {
        if (sdk != null) {
            sdk.sdkOnPause(activity);
        }
    }

    @Override
    public void onRestart() {
        if (sdk != null) {
            sdk.sdkOnRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (sdk != null) {
            sdk.sdkOnNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdk != null) {
            sdk.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * The back press goes to the SDK exit flow; the activity is finished only if that flow
     * confirms.
     */
    @Override
    public void onBackPressed() {
        doExit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (sdk != null) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (sdk != null) {
            sdk.onWindowFocusChanged(activity, hasFocus);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (sdk != null) {
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Returns true for the back key to mark it handled once the exit flow has started, and false
     * for every other key so the caller can handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doExit();
            return true;
        }
        return false;
    }

    /**
     * The answer to api with key SdkRealNameInfo. Unity's APICallback receives JSON built from key
     * and value pairs: key set to SdkRealNameInfo, isIssm as 1 or 0, and the birthday string
     * exactly as the SDK gave it.
     */
    @Override
    public void onLoadRealNameMsg(boolean is_issm, String birthday) {
        String json = SdkUnityFunction.GenerateJson("key", "SdkRealNameInfo"
                , "isIssm", is_issm ? "1" : "0", "birthday", birthday);
        UnityMainActivity.log("onLoadRealNameMsg+++++" + json);
        SdkUnityFunction.CBUnity("APICallback", json);

    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {

    }

    @Override
    public void setAccessToken(String token) {
        UnityMainActivity.log("onSetAccessToken+++++" + token);
        // 设置玩家的Token，用于校验
        // 玩家登录后需设置，否则一直提示缺少ACCESS_TOKEN
        YLinkSdk.getInstance().setToken(token);
    }

    @Override
    public void resetAccessToken() {
        //重置玩家的Token
        YLinkSdk.getInstance().resetToken();
    }

    /**
     * The short overloads fix the channel to 2, which Int2ChannelEnum maps to the VIP channel;
     * sendText, sendImage, sendLog and fetchCsInfo all use them this way.
     */
    @Override
    public void sendText(Context context, String msg) {
        sendText(context, msg, 2);
    }

    @Override
    public void sendImage(Context context) {
        UnityMainActivity.log("sendImage");
        sendImage(context, 2);
    }


    @Override
    public void sendLog(Context context, int days) {
        sendLogRecentDay(context, days, 2);
    }

    /**
     * fetchHistoryMessage, fetchVerifyStatus and updateVerifyStatus pass straight through to
     * getHistoryMsg, getVipChannelStatus and updateVipChannelStatus with the same arguments.
     */
    @Override
    public void fetchHistoryMessage(Context context, int ts, int te) {
        getHistoryMsg(context, ts, te);
    }

    @Override
    public void fetchCsInfo(Context context) {
        getKfInfo(context, 2);
    }

    @Override
    public void fetchVerifyStatus(Context context) {
        getVipChannelStatus(context);
    }
    @Override
    public void updateVerifyStatus(Context context) {
        updateVipChannelStatus(context);
    }

    /**
     * Registers on the VIP channel with the context stored in onCreate, not a caller's context.
     * Results are sorted by code: 2003 and 2006 become success and failure on
     * RegisterKfConnectionStatusCallBack, 2000 passes the raw result to ConnectChannelCallBack,
     * and any other code is only logged.
     */
    @Override
    public void registerKfConnectionStatus() {
        // 注册审核频道连接状态监听
        YLinkSdk.getInstance().registerVipChannel(context, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                UnityMainActivity.log("ylink-log registerVipChannel onResult code : " + code + ", result : " + result);
                if (code == 2003) {
                    // 连接成功
                    SdkUnityFunction.CBUnity("RegisterKfConnectionStatusCallBack", "success");
                }else if (code == 2006) {
                    // 连接失败
                    SdkUnityFunction.CBUnity("RegisterKfConnectionStatusCallBack", "failure");
                }else if (code == 2000) {
                    SdkUnityFunction.CBUnity("ConnectChannelCallBack", result);
                }
            }
        });
    }

    /**
     * Maps the numeric channel: 1 is the public channel and every other value, including 2, 0 or a
     * negative number, is the VIP channel.
     */
    public Channel Int2ChannelEnum(int channel){
        if(channel == 1){
            return Channel.PUB_CHANNEL;
        }else if(channel == 2){
            return Channel.VIP_CHANNEL;
        }else{
            return Channel.VIP_CHANNEL;
        }
    }

    /**
     * Unlike registerKfConnectionStatus, every result is passed on unfiltered as code#result. For
     * example code 2003 with result ok gives 2003#ok, so the receiver splits at the first #.
     */
    @Override
    public void registerVipChannel(Context context) {
        // 审核频道注册器
        YLinkSdk.getInstance().registerVipChannel(context, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                UnityMainActivity.log("ylink-log registerVipChannel onResult code : " + code + ", result : " + result);
                SdkUnityFunction.CBUnity("RegisterVipChannelCallBack", code + "#" + result);
            }
        });
    }

    /**
     * Only the result string reaches Unity; the code is logged but not sent, so Unity can tell
     * outcomes apart only by the result text.
     */
    @Override
    public void unregisterVipChannel(Context context) {
        //取消审核频道注册器
        YLinkSdk.getInstance().unregisterVipChannel(context, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                UnityMainActivity.log("ylink-log unregisterVipChannel onResult code : " + code + ", result : " + result);
                SdkUnityFunction.CBUnity("UnregisterVipChannelCallBack", result);
            }
        });
    }

    /**
     * Uses the same code#result format as registerVipChannel, sent on RegisterPubChannelCallBack,
     * with every result passed on.
     */
    @Override
    public void registerPubChannel(Context context) {
        UnityMainActivity.log("ylink-log registerPubChannel 1111111111111!!!");
        // 公共频道注册器
        YLinkSdk.getInstance().registerPubChannel(context, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                UnityMainActivity.log("ylink-log registerPubChannel onResult code : " + code + ", result : " + result);
                SdkUnityFunction.CBUnity("RegisterPubChannelCallBack", code + "#" + result);
            }
        });
    }

    /**
     * As with unregisterVipChannel, only the result string is sent to Unity, here on
     * UnregisterPubChannelCallBack.
     */
    @Override
    public void unregisterPubChannel(Context context) {
        //取消公共频道注册器
        YLinkSdk.getInstance().unregisterPubChannel(context, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                UnityMainActivity.log("ylink-log unregisterPubChannel onResult code : " + code + ", result : " + result);
                SdkUnityFunction.CBUnity("UnregisterPubChannelCallBack", result);
            }
        });
    }


    /**
     * Only code 0 reaches Unity, as SendText2CallBack with the SDK's result; a failed send is
     * logged and Unity receives nothing.
     */
    @Override
    public void sendText(Context context, String msg, int channel) {
        // 发送消息给客服
        UnityMainActivity.log("ylink-log sendText~~~~~~~~~~~~ " + msg);
        YLinkSdk.getInstance().sendText(context, msg, Int2ChannelEnum(channel), new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    // 消息发送成功
                    UnityMainActivity.log("ylink-log sendText onResult" + result);
                    SdkUnityFunction.CBUnity("SendText2CallBack", result);
                } else {
                    UnityMainActivity.log("ylink-log sendText onError");
                }
            }
        });
    }

    /**
     * On success Unity receives two SendImage2CallBack messages in order, first the SDK result and
     * then success. A failure sends one message: permissionError, exceed or typeError for the
     * three named error codes, and failure for any other code.
     */
    @Override
    public void sendImage(Context context, int channel) {
        YLinkSdk.getInstance().sendImage(context, Int2ChannelEnum(channel), new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    // 图片发送成功
                    UnityMainActivity.log("ylink-log sendImage onResult" + result);
                    SdkUnityFunction.CBUnity("SendImage2CallBack", result);
                    SdkUnityFunction.CBUnity("SendImage2CallBack", "success");
                } else {
                    // 图片发送失败原因
                    if (code == ErrorCode.DENIED_PERMISSION) {
                        SdkUnityFunction.CBUnity("SendImage2CallBack", "permissionError");
                    } else if (code == ErrorCode.FILE_SIZE_ERROR) {
                        SdkUnityFunction.CBUnity("SendImage2CallBack", "exceed");
                    } else if (code == ErrorCode.FILE_MIME_TYPE_ERROR) {
                        SdkUnityFunction.CBUnity("SendImage2CallBack", "typeError");
                    } else {
                        SdkUnityFunction.CBUnity("SendImage2CallBack", "failure");
                    }
                    UnityMainActivity.log("ylink-log sendImage onError: " + code + "   " + result);
                }
            }
        });
    }

    /**
     * Uploads logs from the app's logs folder in external files storage. Android's
     * getExternalFilesDir can return null when that storage is unavailable, and the call to
     * getAbsolutePath would then throw before the SDK is reached. Only code 0 results are sent to
     * Unity.
     */
    @Override
    public void sendLogUntilDay(Context context, int days, int channel) {
        String dir = context.getExternalFilesDir("logs").getAbsolutePath();

        YLinkSdk.getInstance().sendLogUntilDay(context, dir, days, Int2ChannelEnum(channel), new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    UnityMainActivity.log("ylink-log sendLogUntilDay onResult  Success: " + result);
                    SdkUnityFunction.CBUnity("SendLogUntilDayCallBack", result);
                } else {
                    UnityMainActivity.log("ylink-log sendLogUntilDay onResult  Failure: " + result);
                }
            }
        });
    }

    /**
     * Uses the same logs folder as sendLogUntilDay but the recent-days SDK call. Success sends two
     * SendLogRecentDayCallBack messages, the result and then success; failure sends a single
     * failure message.
     */
    @Override
    public void sendLogRecentDay(Context context, int days, int channel) {
        UnityMainActivity.log("send ylink-log!!!!!!!!: ");

        // 发送最近days天日志给咨询的客服
        String dir = context.getExternalFilesDir("logs").getAbsolutePath();

        UnityMainActivity.log("send ylink-log: " + dir);


        YLinkSdk.getInstance().sendLogRecentDay(context, dir, days, Int2ChannelEnum(channel), new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    UnityMainActivity.log("ylink-log sendLogUntilDay onResult  Success: " + result);
                    SdkUnityFunction.CBUnity("SendLogRecentDayCallBack", result);
                    SdkUnityFunction.CBUnity("SendLogRecentDayCallBack", "success");
                } else {
                    UnityMainActivity.log("ylink-log sendLogUntilDay onResult  Failure: " + result);
                    SdkUnityFunction.CBUnity("SendLogRecentDayCallBack", "failure");
                }
            }
        });
    }

    /**
     * The SDK takes chatRecordId before custom, the reverse of this method's parameter order. Only
     * code 0 results are sent to Unity.
     */
    @Override
    public void sendQualityReview(Context context, String custom, int channel, int chatRecordId) {
        YLinkSdk.getInstance().sendQualityReview(context, chatRecordId, custom, Int2ChannelEnum(channel),new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {

                    UnityMainActivity.log("ylink-log sendQualityReview onResult Success: " + result);
                    SdkUnityFunction.CBUnity("SendQualityReviewCallBack", result);
                } else {
                    UnityMainActivity.log("ylink-log sendQualityReview onResult Failure: " + result);
                }
            }
        });

    }

    /**
     * Like the query methods that follow it, sends the result to Unity under its own callback name
     * only when the code is 0; other codes are logged and Unity gets no reply. ts and te are
     * passed on unchanged.
     */
    @Override
    public void getHistoryMsg(Context context, int ts, int te) {
        YLinkSdk.getInstance().getHistoryMsg(context, ts, te, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    // 获取历史消息成功
                    UnityMainActivity.log("ylink-log getHistoryMsg onResult Success: " + result);
                    SdkUnityFunction.CBUnity("GetHistoryMsgCallBack", result);
                }else {
                    UnityMainActivity.log("ylink-log getHistoryMsg onResult Failure: " + result);
                }
            }
        });
    }

    @Override
    public void getKfInfo(Context context, int channel) {
        YLinkSdk.getInstance().getKfInfo(context, Int2ChannelEnum(channel), new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    // 获取客服信息成功
                    UnityMainActivity.log("ylink-log getKfInfo onResult Success: " + result);
                    SdkUnityFunction.CBUnity("GetKfInfoCallBack", result);
                }else {
                    UnityMainActivity.log("ylink-log getKfInfo onResult Failure: " + result);
                }
            }
        });
    }

    @Override
    public void getVipChannelStatus(Context context) {
        // 通过Unity获取审核开启授权信息
        YLinkSdk.getInstance().getVipChannelStatus(context, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    // 获取授权状态成功
                    UnityMainActivity.log("ylink-log getVipChannelStatus onResult Success: " + result);
                    SdkUnityFunction.CBUnity("GetVipChannelStatusCallBack", result);
                }else {
                    UnityMainActivity.log("ylink-log getVipChannelStatus onResult Failure: " + result);
                }
            }
        });
    }

    @Override
    public void updateVipChannelStatus(Context context) {
        // 通过Unity更新审核开启授权信息
        YLinkSdk.getInstance().updateVipChannelStatus(context, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    // 更新授权状态成功
                    UnityMainActivity.log("ylink-log updateVipChannelStatus onResult Success: " + result);
                    SdkUnityFunction.CBUnity("UpdateVipChannelStatusCallBack", result);
                }else {
                    UnityMainActivity.log("ylink-log updateVipChannelStatus onResult Failure: " + result);
                }
            }
        });
    }

    @Override
    public void getRobotNavConf(Context context) {
        // 获取机器人导航配置
        YLinkSdk.getInstance().getRobotNavConf(context, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    UnityMainActivity.log("ylink-log getRobotNavConf onResult Success: " + result);
                    SdkUnityFunction.CBUnity("GetRobotNavConfCallBack", result);
                }else {
                    UnityMainActivity.log("ylink-log getRobotNavConf onResult Failure: " + result);
                }
            }
        });
    }

    @Override
    public void getRobotKfInfo(Context context) {
        // 获取机器人客服风貌信息
        YLinkSdk.getInstance().getRobotKfInfo(context, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    UnityMainActivity.log("ylink-log getRobotKfInfo onResult Success: " + result);
                    SdkUnityFunction.CBUnity("GetRobotKfInfoCallBack", result);
                }else {
                    UnityMainActivity.log("ylink-log getRobotKfInfo onResult Failure: " + result);
                }
            }
        });
    }

    @Override
    public void getRobotTransformConf(Context context) {
        YLinkSdk.getInstance().getRobotTransformConf(context, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    UnityMainActivity.log("ylink-log getRobotTransformConf onResult Success: " + result);
                    SdkUnityFunction.CBUnity("GetRobotTransformConfCallBack", result);
                }else {
                    UnityMainActivity.log("ylink-log getRobotTransformConf onResult Failure: " + result);
                }
            }
        });
    }

    /**
     * Every result reaches Unity on RegisterRobotMsgCBCallBack: code 0 passes the SDK result, the
     * two FAQ error codes map to the fixed keys faq_miss_prompt_dsl and overload_prompt_dsl, and
     * any other code sends hot_list, so each callback produces one message.
     */
    @Override
    public void registerRobotMsgCallback(Context context) {
        YLinkSdk.getInstance().registerRobotMessageCallback(new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    UnityMainActivity.log("ylink-log registerRobotMsgCallback onResult Success: " + result);
                    SdkUnityFunction.CBUnity("RegisterRobotMsgCBCallBack", result);
                }else if(code == ErrorCode.FAQ_MISS_COUNT_ERROR){
                    UnityMainActivity.log("ylink-log registerRobotMsgCallback onResult Failure FAQ_MISS_COUNT_ERROR");
                    SdkUnityFunction.CBUnity("RegisterRobotMsgCBCallBack", "faq_miss_prompt_dsl");
                }else if(code == ErrorCode.FAQ_SEARCH_OVERLOAD){
                    UnityMainActivity.log("ylink-log registerRobotMsgCallback onResult Failure FAQ_SEARCH_OVERLOAD");
                    SdkUnityFunction.CBUnity("RegisterRobotMsgCBCallBack", "overload_prompt_dsl");
                }else {
                    UnityMainActivity.log("ylink-log registerRobotMsgCallback onResult Failure hot_list");
                    SdkUnityFunction.CBUnity("RegisterRobotMsgCBCallBack", "hot_list");
                }
            }
        });
    }
    @Override
    public void unregisterRobotMsgCallback() {
        YLinkSdk.getInstance().unregisterRobotMessageCallback();
    }

    /**
     * Each SDK log line is both written to the local log and sent to Unity as SetLoggerCallBack,
     * so Unity receives one message per logged line.
     */
    @Override
    public void setLogger() {
        // 开启日志输出
        YLinkSdk.getInstance().setLogger(new ILogger() {
            @Override
            public void log(String msg) {
                UnityMainActivity.log("ylink-log setLogger log: " + msg);
                SdkUnityFunction.CBUnity("SetLoggerCallBack", msg);
            }
        });
    }

    /**
     * The four chat view methods log the event and pass the show or hide to the SDK with the
     * caller's context; nothing is sent back to Unity.
     */
    @Override
    public void onShowVipChatView(Context context) {
        UnityMainActivity.log("ylink-log onShowVipChatView!!!");
        // 聊天窗口显示
        YLinkSdk.getInstance().onShowVipChatView(context);
    }

    @Override
    public void onDismissVipChatView(Context context) {
        UnityMainActivity.log("ylink-log onDismissVipChatView!!!");
        // 聊天窗口隐藏
        YLinkSdk.getInstance().onDismissVipChatView(context);
    }

    @Override
    public void onShowPubChatView(Context context) {
        UnityMainActivity.log("ylink-log onShowPubChatView!!!");
        // 聊天窗口显示
        YLinkSdk.getInstance().onShowPubChatView(context);
    }

    @Override
    public void onDismissPubChatView(Context context) {
        UnityMainActivity.log("ylink-log onDismissPubChatView!!!");
        // 聊天窗口隐藏
        YLinkSdk.getInstance().onDismissPubChatView(context);
    }


    /**
     * Unlike the other queries, a non-zero code here is neither logged nor sent to Unity.
     */
    @Override
    public void getRobotFaqConf(Context context) {
        YLinkSdk.getInstance().getRobotFaqConf(context, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    UnityMainActivity.log("ylink-log getRobotFaqConf onResult log: " + result);
                    SdkUnityFunction.CBUnity("GetRobotFaqConfCallBack", result);
                }
            }
        });
    }

    /**
     * appID and bundleID are passed to the SDK in that order. Success sends the SDK result to
     * InstallSdkCallBack and any other code sends defeat, so Unity receives exactly one reply.
     */
    @Override
    public void install(Context context, String appID, String bundleID) {
        UnityMainActivity.log("ylink-log installSDK log 111 gameId: " + appID + " appId: " + bundleID);
        YLinkSdk.getInstance().install(context, appID, bundleID, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                UnityMainActivity.log("ylink-log installSDK log code: " + code +" result: "+result);
                if (code == 0) {
                    SdkUnityFunction.CBUnity("InstallSdkCallBack", result);
                }else {
                    SdkUnityFunction.CBUnity("InstallSdkCallBack", "defeat");
                }
            }
        });
    }

    /**
     * Releases the chat SDK with the caller's context; no result is sent to Unity.
     */
    @Override
    public void release(Context context) {
        YLinkSdk.getInstance().release(context);
    }


    @Override
    public void sendLogWithPath(Context context, int days) {
    }

    /**
     * Returns an empty string for every key and value.
     */
    @Override
    public String query(String key, String value){
        return "";
    };
}
