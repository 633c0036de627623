/*
 * Adapts the game's generic BaseSDK calls to the EJYXApi channel SDK, as a lazily created
 * singleton. SDKInitSuccess reads appid and appkey from the YyrhParam.cnf asset, initializes
 * EJYXApi and registers the user callback through which login, logout and account-switch events
 * return. SDKLogin only starts the login, so it relies on that registration having happened first.
 * Role uploads, payment, exit, OAID and real-name queries turn the game's data into EJYXApi models
 * and report results back through getSdkCallback(). Lifecycle hooks call the base class and then
 * forward to EJYXApi.
 */
package com.valbetro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galrelor.common.EJYXApi;
import com.galrelor.listener.ExitCallback;
import com.galrelor.listener.InitCallback;
import com.galrelor.listener.PayCallback;
import com.galrelor.listener.RealNameInfoCallback;
import com.galrelor.listener.UserCallback;
import com.galrelor.model.InitParams;
import com.galrelor.model.PayParams;
import com.galrelor.model.result.ExitResult;
import com.galrelor.model.result.InitResult;
import com.galrelor.model.result.LoginResult;
import com.galrelor.model.result.PayResult;
import com.galrelor.model.result.RealNameResult;
import com.ralvalix.constant.RoleInfo;
import com.valbetro.base.BaseSDK;
import com.valbetro.base.ChannelSdkCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSDK extends BaseSDK {

    private static ChannelSDK instance ;

    private  ChannelSDK(){

    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static ChannelSDK getInstance() {
        if (instance==null){
            synchronized (ChannelSDK.class){
                if (instance==null){
                    instance = new ChannelSDK();
                }
            }
        }
        return instance;
    }
    @Override
    public void SDKInit(Activity activity, final ChannelSdkCallback sdkCallback){
        super.SDKInit(activity, sdkCallback);
    }

    @Override
    public void SDKInitSuccess(final String data){
        super.SDKInitSuccess(data);

        // Both values come from the first line of the asset that contains the key. A missing asset
        // yields empty strings, which are still passed to init.
        final String appid = RealAssertUtils.getParamCnfValuebyKey(getActivity(), "YyrhParam.cnf", "appid");
        String appKey = RealAssertUtils.getParamCnfValuebyKey(getActivity(), "YyrhParam.cnf", "appkey");

        InitParams initParams = new InitParams();
        initParams.appId = appid;
        initParams.appKey = appKey;

        // The init result is ignored, so a failed init is not reported to the game from here.
        EJYXApi.init(getActivity(), initParams, new InitCallback() {
            @Override
            public void onInitResult(InitResult initResult) {
            }
        });

        // Login results arrive here rather than through SDKLogin, so this registration must happen
        // before the first login for the game to hear about it.
        EJYXApi.registerUserCallback(new UserCallback() {
            @Override
            public void onLoginResult(LoginResult loginResult) {
                // 10: login succeeded
                if (loginResult.getResultCode() == EJYXApi.ResultCode.LOGIN_SUCCESS) {
                    String uid = loginResult.getUid();
                    String gameToken = loginResult.getGameToken();
                    String time = loginResult.getTime();
                    String sessionId = loginResult.getSessionId();

                    // Packs the login fields under the keys appid, uid, token, time and sessid for
                    // the game's login callback; any result code other than LOGIN_SUCCESS sends
                    // nothing.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("appid",appid);
                        jsonObject.put("uid", uid);
                        jsonObject.put("token",gameToken);
                        jsonObject.put("time",time);
                        jsonObject.put("sessid",sessionId);
                        getSdkCallback().onLoginChannelCallback(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onLogout() {
                getSdkCallback().onLogOutCallback("Game Logout.");
            }

            @Override
            public void onSwitchUser(LoginResult loginResult) {
                // An account switch is reported to the game as a logout, and the LoginResult
                // passed in here is not forwarded.
                getSdkCallback().onLogOutCallback("Game Logout.");
            }
        });
    }

    @Override
    public void SDKLogin(Activity activity, final ChannelSdkCallback sdkCallback){
        super.SDKLogin(activity,sdkCallback);
        // The result comes back through the user callback registered in SDKInitSuccess, not
        // through this call.
        EJYXApi.login(activity);
    }

    @Override
    public void SDKLogout(){
        super.SDKLogout();
        EJYXApi.logout(getActivity());
    }

    @Override
    public void SDKUploadInfo(String type, Activity activity, RoleInfo role){
        super.SDKUploadInfo(type,activity,role);
        // Fully qualified because the game's own RoleInfo, imported above, has the same simple
        // name.
        com.galrelor.model.RoleInfo roleInfo = new com.galrelor.model.RoleInfo();
        roleInfo.roleId=role.getRoleId(); //用户游戏内角色ID
        roleInfo.roleName=role.getRoleName(); // 用户游戏内角色名称
        roleInfo.roleLevel=role.getRoleLevel();    // 用户游戏内角色等级
        roleInfo.zoneId=role.getServerId(); // 用户角色所在游戏区服ID
        roleInfo.zoneName= role.getServerName(); // 用户角色所在游戏区服名称
        roleInfo.balance=role.getHasGold();    // 用户游戏内角色货币余额
        roleInfo.vipLevel=role.getVipLevel();   // 用户游戏内角色vip等级
        roleInfo.partyName=role.getPartyName();   // 用户所在帮派名称
        roleInfo.roleCreateTime=role.getRoleCreateTime();
        // Current Unix time in whole seconds as a string; e.g. 1700000000123 ms becomes
        // "1700000000".
        roleInfo.roleLevelMTime=""+System.currentTimeMillis()/1000;

        // type must not be null, since equals is called on it. Any type other than these three
        // leaves sceneId unassigned here, and the upload still happens.
        if (type.equals("UPLOADTYPE_CREATEROLE")){
            roleInfo.sceneId="createRole";
        }else if (type.equals("UPLOADTYPE_ENTERGAME")){
            roleInfo.sceneId="enterServer";
        }else if (type.equals("UPLOADTYPE_LEVELUP")){

            roleInfo.sceneId="levelUp";
        }
        EJYXApi.uploadRoleInfo(activity,roleInfo);
    }

    @Override
    public void SDKExit(Activity activity, final ChannelSdkCallback sdkCallback){
        // Only EXIT_SUCCESS is forwarded to the game; any other exit result produces no callback.
        EJYXApi.exit(activity, new ExitCallback() {
            @Override
            public void onExitResult(ExitResult exitResult) {
                // 30: exit confirmed
                if (exitResult.getResultCode() == EJYXApi.ResultCode.EXIT_SUCCESS) {
                    getSdkCallback().onExitGameCallback(true,"Exit Game.");
                }
            }
        });
    }

    @Override
    public void SDKPay(Activity activity, HashMap<String, Object> params, final ChannelSdkCallback sdkCallback){
        super.SDKPay(activity,params,sdkCallback);

        PayParams payParams = new PayParams();
        // Every value is cast to String, so a non-String entry throws ClassCastException.
        String role_id= (String) params.get("role_id");
        String role_name= (String) params.get("role_name");
        String role_level= (String) params.get("role_level");
        String server_id= (String) params.get("server_id");

        String p_money= (String) params.get("pay_money");
        String order_id= (String) params.get("order_id");
        String order_desc= (String) params.get("order_desc");
        String product_name= (String) params.get("product_name");

        // pay_money must be a decimal integer string, or parseInt throws NumberFormatException.
        // Integer division drops the remainder: "600" gives 6, and "650" also gives 6.
        int count =Integer.parseInt(p_money);
        int countT =count/100;

        payParams.orderId=order_id;
        payParams.extraInfo=order_id;

        payParams.roleId=role_id;
        payParams.roleName=role_name;
        payParams.roleLevel=role_level;
        payParams.serverId=server_id;
        payParams.amount = countT+"";
        payParams.productName = product_name;
        payParams.productDesc = order_desc;

        // the order's notify address from recharge_init (3rdext)
        final String notifyUrl = (String) params.get("3rdext");
        EJYXApi.pay(activity,payParams, new PayCallback() {
            @Override
            public void onPayResult(PayResult payResult) {
                Log.i("pay",payResult.toString());
                // 20: paid. The yyrh server is told at the order's notify address and answers
                // the game; without a yyrh order, and on failure or cancel, the game hears at once.
                if (payResult.getResultCode() == 20 && !judgeStrNull(notifyUrl)) {
                    // The notify map carries the original pay_money string, not the divided amount
                    // sent to EJYXApi, along with the order id.
                    HashMap<String, String> notify = new HashMap<>();
                    notify.put("order_id", order_id);
                    notify.put("money", p_money);
                    getSdkCallback().onPayExtParamCallback(notify, notifyUrl);
                } else {
                    // The first argument is true only for result code 20, so this branch also
                    // covers a successful payment that has no notify address.
                    getSdkCallback().onPayFinishCallback(payResult.getResultCode() == 20, payResult.toString());
                }
            }
        });
    }

    @Override
    public void SDKGetOaid(){
        // A new handler is made per call, so each request starts its own SDK init and wait.
        // getActivity() must return an Activity, because the handler casts its context to one.
        MsaDeviceIdsHandler handler=new MsaDeviceIdsHandler();
        handler.getOaid(getActivity(), new MsaDeviceIdsHandler.IMsaDeviceIdsCallback() {
            @Override
            public void onIdsRead(boolean isSuccess, String oaid) {
                getSdkCallback().onGetOaidCallback(isSuccess,oaid);
            }
        });
    }

    @Override
    public void SDKGetRealNameInfo(Activity activity) {
        EJYXApi.getRealNameInfo(activity, new RealNameInfoCallback() {
            @Override
            public void onResult(RealNameResult realNameResult) {
                // 50: real-named, reported to the yyrh server with the age; 51 (none) and 52
                // (failure) tell the game the player is not.
                getSdkCallback().onGetChannelRealNameCallback(realNameResult.getResultCode() == EJYXApi.ResultCode.REAL_NAME_ALREADY,
                        "channel", String.valueOf(realNameResult.getAge()));
            }
        });
    }

    /**
     * True for null or the empty string; a string of only spaces counts as non-empty.
     */
    public static boolean judgeStrNull(String str){
        if(null == str || str.equals("")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Each lifecycle hook from here on runs the base class first and then forwards the same event
     * to EJYXApi.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        EJYXApi.onCreate(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        EJYXApi.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        EJYXApi.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        EJYXApi.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        EJYXApi.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        EJYXApi.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        EJYXApi.onStop(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        // Only the intent is passed on; EJYXApi.onNewIntent takes no Activity.
        EJYXApi.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results reach only the base class; nothing is forwarded to EJYXApi.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
