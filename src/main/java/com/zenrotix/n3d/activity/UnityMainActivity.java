/*
 * Hosts the Unity player in one Android activity and forwards its lifecycle and SDK work to the
 * ISdkManager returned by SdkProxyManager. Startup runs in a fixed order: onCreate claims the
 * static mainActivity slot, hands creation to the manager and shows a privacy policy. Only the
 * policy callback's agree, hide or error answers reach runInit, which builds the UnityPlayer and
 * then initialises the SDK. Lifecycle, input, permission and configuration events go to the
 * manager and, once it exists, to the player. The public methods pass login, payment, logging,
 * chat and device queries to the manager or to helper classes, and most return a fixed default
 * when the manager is null; some results go back through SdkUnityFunction.CBUnity instead of a
 * return value.
 */
package com.zenrotix.n3d.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.ralleren.yyxxmixxc.R;
import com.zenrotix.n3d.DeviceInfo;
import com.zenrotix.n3d.IPolicyCallback;
import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.MD5Util;
import com.zenrotix.n3d.NotchUtil;
import com.zenrotix.n3d.PermissionsChecker;
import com.zenrotix.n3d.ProcessesUtil;
import com.zenrotix.n3d.SdkUnityFunction;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Keeps one live instance through the static mainActivity; a second instance created while that
 * slot is set finishes at once and never touches the SDK or the player.
 */
public class UnityMainActivity extends Activity {
    public static final String TAG = "UnityMainActivityTag";
    /**
     * Created only in runInit, so it stays null until the privacy callback answers; the lifecycle
     * and input handlers check it for null for that reason.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Shared by every runtime permission request; onRequestPermissionsResult passes whatever code
     * arrives to the manager without checking it.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String version = "1.0.0";
    /**
     * Static, so the switch set by Showlog is shared by every instance and read by the static log
     * method.
     */
    private static boolean showLog = false;
    /**
     * Set in onCreate and cleared in onDestroy only by the instance that set it; clipboard access,
     * the notch check and connectChannel use it as their activity.
     */
    private static Activity mainActivity;
    /**
     * Values passed to setResult: granted from allPermissionsGranted, denied from the close button
     * of the missing-permission dialog.
     */
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
    /**
     * Message codes for screenBrightnessHandler: GetBrightness reports the current window
     * brightness, SetBrightness applies the float in msg.obj.
     */
    private static final int GetBrightness = 0;
    private static final int SetBrightness = 1;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    Context mContext = null;
    /**
     * Filled during field initialisation; onCreate asks SdkProxyManager again only if this came
     * back null.
     */
    ISdkManager manager = SdkProxyManager.GetInstance();
    /**
     * Checked in runInit on API 23 and above; when none of these is missing the activity result is
     * set to granted, and nothing here requests them.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };
    /**
     * Stops showMissingPermissionDialog from stacking a second dialog; either dialog button clears
     * it.
     */
    private boolean isShowMissing = false;
    /**
     * Created lazily by setPluginApp; checkPluginApp returns an empty string until then.
     */
    private ProcessesUtil mProcessesUtil;
    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second instance finishes here before any setup, so its player stays null and its own
        // onDestroy skips the SDK release.
        if (mainActivity != null) {
            finish();
        } else {
            mainActivity = this;
            mContext = this;
            if (manager == null) {
                manager = SdkProxyManager.GetInstance();
            }
            manager.onCreate(savedInstanceState, mainActivity, mContext);
            mPermissionsChecker = new PermissionsChecker(mainActivity);
            isShowMissing = false;
            // requestWindowFeature must run before any content view is set; setContentView only
            // happens later in runInit, so this order holds.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Asks for a 32-bit opaque pixel format for the window the player draws into.
            getWindow().setFormat(PixelFormat.RGBX_8888);
            //沉浸式
            NotchUtil.openFullScreenModel(mainActivity);

            //显示隐私政策
            if (manager != null) {
                // The player is not built until one of these callbacks fires; onDisagree finishes
                // the activity instead, so neither the player nor SDK init happens.
                manager.showPrivacyPolicy(this, new IPolicyCallback() {
                    @Override
                    public void onAgree() {
                        Log.d(TAG, "onAgree");
                        runInit();
                    }

                    @Override
                    public void onDisagree() {
                        Log.d(TAG, "onDisagree");
                        finish();
                    }

                    @Override
                    public void onHide() {
                        Log.d(TAG, "onHide");
                        runInit();
                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "onError");
                        runInit();
                    }

                });
            }

        }

    }

    /**
     * Builds the player and then starts the SDK. The player becomes the content view, takes focus
     * and is resumed right here, because onStart and onResume may already have run while it was
     * still null. Below API 23, or when a listed permission is missing, the activity result is
     * left unchanged.
     */
    void runInit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                allPermissionsGranted();
            }
        }
        mUnityPlayer = new UnityPlayer(mContext);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        mUnityPlayer.resume();
        Log.d(TAG, "mUnityPlayer create");
        // initSdk runs after setContentView, so the manager starts with the player already on
        // screen.
        initSdk();
    }

    public void initSdk() {
        if (manager != null) {
            manager.initSdk(this, mContext);
        }
    }

    /**
     * Posted to the UI thread so the SDK login is started from the main thread whatever thread
     * calls this; customInfo is final so the runnable can capture it.
     */
    public void loginSdk(final String customInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (manager != null) {
                    manager.login(UnityMainActivity.this, mContext, customInfo);
                }
            }
        });
    }

    public void installSdk(String gameId, String gameVersion) {
        if (manager != null) {
            manager.install(mContext, gameId, gameVersion);
        }
    }

    public void onLoginVerifyed(String msg) {
        if (manager != null) {
            manager.onLoginVerifyed(this, msg);
        }
    }

    public void Showlog(boolean open) {
        showLog = open;
    }

    /**
     * The process is killed right after finish is requested, so onDestroy and the SDK release in
     * it may not get to run.
     */
    public void quitkApp() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                log("QuitkApp");
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

    }

    public void switchAccount() {
        if (manager != null) {
            manager.switchAccount(this, mContext);
        }
    }

    public boolean hasSwitchAccount() {
        if (manager != null) {
            return manager.hasSwitchAccount();
        }
        return false;
    }

    public boolean hasLogout() {
        if (manager != null) {
            return manager.hasLogout();
        }
        return false;
    }

    public void logout() {
        if (manager != null) {
            manager.logout(this, mContext);
        }
    }

    public boolean hasExitDialog() {
        if (manager != null) {
            return manager.hasExitDialog(mContext);
        }
        return false;
    }

    //游戏渠道号
    public String getGameChannelId() {
        if (manager != null) {
            return manager.getGameChannelId();
        }
        // Without a manager the channel id is "0", not an empty string like the channel
        // parameters.
        return "0";
    }

    //游戏渠道占位字段1
    public String getChannelParameter1() {
        if (manager != null) {
            return manager.getChannelParameter1();
        }
        return "";
    }

    public String getChannelParameter2() {
        if (manager != null) {
            return manager.getChannelParameter2();
        }
        return "";
    }

    public void showExitDialog() {
        if (manager != null) {
            manager.showExitDialog(mContext);
        }
    }

    public boolean hasChannelCenter() {
        if (manager != null) {
            return manager.hasChannelCenter(mContext);
        }
        return false;
    }

    public void openChannelCenter() {
        if (manager != null) {
            manager.openChannelCenter(mContext);
        }
    }

    public void payNew(String msg) {
        if (manager != null) {
            manager.payNew(this, mContext, msg);
        }
    }

    public void CreateRoleLog(String jsonStr) {
        if (manager != null) {
            manager.createRoleLog(this, mContext, jsonStr);
        }
    }

    public void RoleLvUpgradeLog(String jsonStr) {
        if (manager != null) {
            manager.roleLvUpgradeLog(this, mContext, jsonStr);
        }
    }

    public void EnterSceneLog(String jsonStr) {
        if (manager != null) {
            manager.enterSceneLog(this, mContext, jsonStr);
        }
    }

    public void buyItemLog(String jsonStr) {
        if (manager != null) {
            manager.buyItemLog(jsonStr);
        }
    }

    public void exitGame() {
        if (manager != null) {
            manager.exitGame();
        }
    }

    public String GetDeviceVersion() {

        return Build.VERSION.RELEASE;
    }

    public boolean CheckExternalStorage() {
        // 如果取得的状态是mounted就代表SD卡有的挂载的
        String state = Environment.getExternalStorageState();

        // Only the fully mounted state counts; read-only mounting and every other state give
        // false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;

        } else {
            return false;
        }
    }

    public String GetMAC() {
        return DeviceInfo.GetMAC(mContext);
    }

    public boolean CheckEmulator() {
        return DeviceInfo.CheckEmulator(mContext);
    }

    public String GetMEID() {
        return DeviceInfo.GetMEID(mContext);
    }

    public String GetOAID() {
        return DeviceInfo.GetOAID(mContext);
    }

    /**
     * Replaces null slots with empty strings in place, so callers get no nulls; the array length
     * is whatever DeviceInfo returns.
     */
    public String[] GetIMEI() {
        String[] allids = DeviceInfo.GetIMEI(mContext);
        for (int j = 0; j < allids.length; j++) {
            if (allids[j] == null) {
                allids[j] = "";
            }
        }
        return allids;
    }

    public String GetPackageName() {
        return DeviceInfo.GetPackageName(mContext);
    }

    public String getCpuName() {

        return DeviceInfo.getCpuName();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (manager != null) {
            manager.onStart();
        }
        if (mUnityPlayer != null) {
            mUnityPlayer.start();
        }
        log("version:" + version);
        Log.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (manager != null) {
            manager.onStop();
        }
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
        }
        super.onDestroy();
        // The SDKs and the static are let go with the activity that set them up, not with a
        // second one that finished at once.
        if (manager != null && mainActivity == this) {
            manager.onDestroy();
            manager.release(mContext);
        }
        if (mainActivity == this) {
            mainActivity = null;
        }
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (manager != null) {
            manager.onResume();
        }
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();// back from another app, then call this
        }
        Log.d(TAG, "onResume");
    }

    /**
     * Returns false while the permission is missing and fires an asynchronous request; the grant
     * arrives later through onRequestPermissionsResult, so callers must check again. Below API 23
     * it returns true without checking.
     */
    public boolean checkRecorderPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(Manifest.permission.RECORD_AUDIO)) {
                requestPermissions(Manifest.permission.RECORD_AUDIO);
                return false;
            } else {

                return true;
            }
        } else {

            return true;
        }
    }

    /**
     * Same flow as checkRecorderPermission, for fine location.
     */
    public boolean checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

                return false;
            } else {

                return true;
            }
        } else {

            return true;
        }

    }

    /**
     * Same flow as checkRecorderPermission, for reading phone state.
     */
    public boolean checkPhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(Manifest.permission.READ_PHONE_STATE)) {
                requestPermissions(Manifest.permission.READ_PHONE_STATE);

                return false;
            } else {

                return true;
            }
        } else {
            return true;
        }

    }

    /**
     * Same flow as checkRecorderPermission, for external storage writes.
     */
    public boolean checkPhotosAlbumPermission() {// 检查相册显示,SD卡读写权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                return false;
            } else {

                return true;
            }
        } else {
            return true;
        }

    }

    /**
     * Reports the same storage permission as checkPhotosAlbumPermission but never requests it.
     */
    public boolean checkPhotosAlbumPermissionOnly() {// 检查SD卡读写权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                return false;
            } else {

                return true;
            }
        } else {

            return true;
        }

    }

    /**
     * Every request uses PERMISSION_REQUEST_CODE, so results cannot be told apart by their code.
     */
    public void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    // 全部权限均已获取

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
    }

    /**
     * A null results array counts as all granted, a single denied entry makes the answer false,
     * and the permissions array is not read.
     */
    private boolean hasAllPermissionsGranted(String[] permissions, int[] grantResults) {
        if (grantResults == null) {
            return true;
        }
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the check methods this has no API level test and never requests the permission.
     */
    public boolean isReadPhoneStatePermissionGranted() { // 检测读手机状态权限

        return !mPermissionsChecker.lacksPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    // 显示缺失权限提示

    private void showMissingPermissionDialog() {
        if (isShowMissing) {

            return;
        }
        isShowMissing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text); // 设置提示框的消息
        // 设置提示框的按钮
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowMissing = false;
                setResult(PERMISSIONS_DENIED);
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowMissing = false;
                startAppSettings();
            }
        });
        // With cancel disabled the dialog can be left only through its two buttons, and both clear
        // isShowMissing.
        builder.setCancelable(false);
        // 显示提示框
        builder.show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package URI such as package: followed by this app's package name, so the system
        // settings open the details page for this app.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    public void API(String function, String jsonStr) {
        if (manager != null) {
            manager.api(function, jsonStr);
        }
    }

    public String Query(String function, String jsonStr) {
        if (manager != null) {
            return manager.query(function, jsonStr);
        }
        // Without a manager the query answers with an empty string.
        return "";
    }

    @Override
    public void onPause() {
        super.onPause();

        if (manager != null) {
            manager.onPause();

        }
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (manager != null) {
            manager.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent comes first so that getIntent returns the new intent for the manager and for
        // later reads.
        setIntent(intent);
        super.onNewIntent(intent);

        if (manager != null) {
            manager.onNewIntent(intent);
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level reaches the player; other trim levels are passed to
        // super and nothing more.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            if (mUnityPlayer != null) {
                mUnityPlayer.lowMemory();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the manager; the player gets nothing.
        if (manager != null) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (manager != null) {
            manager.onConfigurationChanged(newConfig);
        }
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
        // Sent after the manager and player have both been updated with the new configuration.
        SdkUnityFunction.CBUnity("ConfigurationChanged", "");
        Log.d(TAG, "onConfigurationChanged");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (manager != null) {
            manager.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (manager != null) {
            manager.onRestoreInstanceState(savedInstanceState);
        }
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (manager != null) {
            manager.onWindowFocusChanged(hasFocus);
        }
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
        Log.d(TAG, "onWindowFocusChanged " + hasFocus);
    }
    // Force event injection of multiple key events by overriding dispatchKeyEvent().

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Only ACTION_MULTIPLE key events go straight to the player; the catch also covers a
            // null player, after which the event falls through to the default dispatch.
            if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
                return mUnityPlayer.injectEvent(event);
            }
        } catch (Exception e) {
            Log.e(TAG, "dispatchKeyEvent error:" + e.getMessage());
        }
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With no player yet, keys report unhandled (false).
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The manager gets the key first; only keys it does not consume reach the player.
        if (manager.onKeyDown(keyCode, event)) {
            return true;
        }
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }
    // Pass any events not handled by (unfocused) views straight to UnityPlayer

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Errors from the player are logged and the touch reports unhandled.
        try {
            if (mUnityPlayer != null) {
                return mUnityPlayer.injectEvent(event);
            }
        } catch (Exception e) {
            Log.e(TAG, "onTouchEvent error:" + e.getMessage());
        }
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        if (manager != null) {
            manager.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (manager != null) {
            manager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        log("+++++++++++++++++++++++++++ onRequestPermissionsResult:");
    }

    public static void log(String msg) {
        // Nothing is logged until Unity turns the log on with Showlog(true).
        if (!showLog) {
            return;
        }
        // The prefix is repeated after each newline, so a message with one newline logs as two
        // lines that both start with it; a null message prints as the word null.
        Log.i(TAG, "fnsdk: [log]: " + (msg == null ? "null" : msg.replace("\n", "\nfnsdk: [log]: ")));
    }

    public void doRestartApp(int delayed) {
        log("=======++++++++++++++++++++++++=doRestartApp " + delayed);
        // A background thread starts the launch intent for this package with CLEAR_TOP and then
        // kills this process, while the calling thread finishes the activity.
        Thread killProcessThd = new Thread() {
            public void run() {
                Intent mStartActivity = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(mStartActivity);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        killProcessThd.start();

        finish();
    }

    /////////////////屏幕亮度/////////////

    public void GetSreenBrightness() {
        // Brightness is read through the handler, which was built with the main thread's looper
        // during construction, so window attributes are only touched there; the value goes back
        // through CBUnity rather than as a return value.
        Message msg = new Message();
        msg.what = GetBrightness;
        screenBrightnessHandler.sendMessage(msg);
    }

    public void SetSreenBrightness(float light) {
        Message msg = new Message();
        msg.what = SetBrightness;
        // The float is boxed into msg.obj here and unboxed again in handleMessage.
        msg.obj = light;
        screenBrightnessHandler.sendMessage(msg);
    }

    private Handler screenBrightnessHandler = new Handler() {
        public void handleMessage(Message msg) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            int what = msg.what;
            log("handleMessage light what:" + what + " screenBrightness:" + lp.screenBrightness + " obj:" + msg.obj);
            switch (what) {
                case GetBrightness:
                    // A window that sets no brightness of its own reports -1.0, meaning the system
                    // brightness applies.
                    SdkUnityFunction.CBUnity("GetScreenBrightnessCallBack", Float.valueOf(lp.screenBrightness).toString());
                    break;
                case SetBrightness:
                    float light = (float) msg.obj;
                    // Window brightness runs from 0 to 1, and a negative value drops the override
                    // and uses the system level.
                    lp.screenBrightness = light;
                    getWindow().setAttributes(lp);
                    break;
            }
        }
    };

    public int GetFringeHeight() {
        // Screens with no notch report a height of 0.
        if (NotchUtil.hasNotchInScreen(mContext, mainActivity)) {
            return NotchUtil.getNotchSize(mContext);
        } else {
            return 0;
        }
    }

    /**
     * Hashes the encoded bytes of the first signing certificate with MD5Util; an app with no
     * signatures, or any exception on the way, gives an empty string.
     */
    public String getSignMD5() {
        String token = "";
        Signature[] signatures;
        try {
            signatures = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                CertificateFactory certfactory = CertificateFactory.getInstance("X.509");
                X509Certificate x509cert = (X509Certificate) certfactory
                                            .generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
                token = MD5Util.getBytesMD5String(x509cert.getEncoded());
            }
        } catch (Exception e) {
        }
        return token;
    }

    public void copyTextToClipboard(String content) {
        try {
            // Uses the static mainActivity rather than this to reach the clipboard service.
            ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("data", content);
            clipboard.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTextFromClipboard() {
        String text = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // Only plain-text clips are read, and only their first item; any other clip leaves
                // the empty default.
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    @Override
    public void onBackPressed() {
        // Back goes only to the manager; super.onBackPressed is not called, so the activity closes
        // only if the manager closes it.
        if(manager!=null){
            manager.onBackPressed();
        }
    }

    public void setPluginApp(String[] black){
        // The helper is created once and keeps the most recent list.
        if(mProcessesUtil == null){
            mProcessesUtil = new ProcessesUtil(this.mContext);
        }
        mProcessesUtil.SetBlacks(black);
    }

    public String checkPluginApp(){
        if(mProcessesUtil == null){
            return "";
        }
        String rs = mProcessesUtil.CheckAndroidProcess();
        // A null result from the helper is turned into an empty string.
        return rs == null?"":rs;
    }

    public void setAccessToken(String token) {
        if (manager != null) {
            manager.setAccessToken(token);
        }
    }

    public void resetAccessToken() {
        if (manager != null) {
            manager.resetAccessToken();
        }
    }

    /**
     * 连接在线客服
     */
    public void connectChannel() {
        if (manager != null) {
            manager.connectChannel(mainActivity, mContext);
        }
    }

    /**
     * 断开在线客服
     */
    public void disconnectChannel() {
        if (manager != null) {
            manager.disconnectChannel(mContext);
        }
    }

    /**
     * 获取用户审核状态
     */
    public void fetchVerifyStatus() {
        if (manager != null) {
            manager.fetchVerifyStatus(mContext);
        }
    }

    /**
     * 发送文本消息给客服
     */
    public void sendText(String content) {
        if (manager != null) {
            manager.sendText(mContext, content);
        }
    }

    /**
     * 获取历史消息 page:页被号， size:返回结果大小　即条目数
     */
    public void FetchHistoryMessage(int page ,int size) {
        if (manager != null) {
            manager.fetchHistoryMessage(mContext, page, size);
        }
    }

    /**
     * 发送图片给客服
     */
    public void sendImage() {
        if (manager != null) {
            manager.sendImage(mContext);
        }
    }

    /**
     * 发送日志给客服
     */
    public void sendLog(int chatType) {
        if (manager != null) {
            manager.sendLog(mContext, chatType);
        }
    }

    /**
     * 获取客服消息,用于显示气泡所需数据
     */
    public void fetchCsInfo() {
        if (manager != null) {
            manager.fetchCsInfo(mContext);
        }
    }

    /**
     * 审核状态更新
     */
    public void updateVerifyStatus() {
        if (manager != null) {
            manager.updateVerifyStatus(mContext);
        }
    }

    /**
     * 连接状态更新
     */
    public void registerKfConnectionStatus() {
        if (manager != null) {
            manager.registerKfConnectionStatus();
        }
    }

    /**
     * VIP渠道消息接收注册
     */
    public void registerVipChannel() {
        if (manager != null) {
            manager.registerVipChannel(mContext);
        }
    }

    /**
     * VIP渠道消息注销
     */
    public void unregisterVipChannel() {
        if (manager != null) {
            manager.unregisterVipChannel(mContext);
        }
    }

    /**
     * 公共渠道消息接收注册
     */
    public void registerPubChannel() {
        if (manager != null) {
            manager.registerPubChannel(mContext);
        }
    }

    /**
     * 公共渠道消息注销
     */
    public void unregisterPubChannel() {
        if (manager != null) {
            manager.unregisterPubChannel(mContext);
        }
    }

    /**
     * Overload that also passes the chat type to the manager.
     */
    public void sendText(String content, int chatType) {
        if (manager != null) {
            manager.sendText(mContext, content, chatType);
        }
    }

    /**
     * Overload of sendImage that also passes the chat type.
     */
    public void sendImage(int chatType) {
        if (manager != null) {
            manager.sendImage(mContext, chatType);
        }
    }

    /**
     * 发送日志文件给客服
     */
    public void sendLogWithPath(int chatType) {
        if (manager != null) {
            manager.sendLogWithPath(mContext, chatType);
        }
    }

    /**
     * 发送日志给客服
     */
    public void sendLogUntilDay(int day, int type) {
        if (manager != null) {
            manager.sendLogUntilDay(mContext, day, type);
        }
    }

    /**
     * 发送日志给客服
     */
    public void sendLogRecentDay(int day, int type) {
        if (manager != null) {
            manager.sendLogRecentDay(mContext, day, type);
        }
    }

    /**
     * 发送评价给客服
     */
    public void sendQualityReview(String comment, int star, int chatType) {
        // The argument order changes here: star and chatType are passed to the manager as chatType
        // first, then star.
        if (manager != null) {
            manager.sendQualityReview(mContext, comment, chatType, star);
        }
    }

    /**
     * 获取历史消息
     */
    public void getHistoryMsg(int page, int size) {
        if (manager != null) {
            manager.getHistoryMsg(mContext, page, size);
        }
    }

    /**
     * 获取客服消息
     */
    public void getKfInfo(int chatType) {
        if (manager != null) {
            manager.getKfInfo(mContext, chatType);
        }
    }

    /**
     * 获取vip渠道状态
     */
    public void getVipChannelStatus() {
        if (manager != null) {
            manager.getVipChannelStatus(mContext);
        }
    }

    /**
     * 更新vip渠道状态
     */
    public void updateVipChannelStatus() {
        if (manager != null) {
            manager.updateVipChannelStatus(mContext);
        }
    }

    /**
     * 获取机器人导航配置
     */
    public void getRobotNavConf() {
        if (manager != null) {
            manager.getRobotNavConf(mContext);
        }
    }

    /**
     * 获取机器人客服信息
     */
    public void getRobotKfInfo() {
        if (manager != null) {
            manager.getRobotKfInfo(mContext);
        }
    }

    /**
     * 获取机器人转人工配置
     */
    public void getRobotTransformConf() {
        if (manager != null) {
            manager.getRobotTransformConf(mContext);
        }
    }

    /**
     * 机器人消息推送注册
     */
    public void registerRobotMsgCallback() {
        if (manager != null) {
            manager.registerRobotMsgCallback(mContext);
        }
    }

    /**
     * 机器人消息推送取消注册
     */
    public void unregisterRobotMsgCallback() {
        // Unlike the register call, unregistering passes no context.
        if (manager != null) {
            manager.unregisterRobotMsgCallback();
        }
    }

    /**
     * 设置调整可调试
     */
    public void setLogger() {
        if (manager != null) {
            manager.setLogger();
        }
    }

    /**
     * The show and dismiss pairs for the VIP and public chat views pass only the context to the
     * manager.
     */
    public void onShowVipChatView() {
        if (manager != null) {
            manager.onShowVipChatView(mContext);
        }
    }

    public void onDismissVipChatView() {
        if (manager != null) {
            manager.onDismissVipChatView(mContext);
        }
    }

    public void onShowPubChatView() {
        if (manager != null) {
            manager.onShowPubChatView(mContext);
        }
    }

    public void onDismissPubChatView() {
        if (manager != null) {
            manager.onDismissPubChatView(mContext);
        }
    }

    /**
     * Like the other robot configuration getters, this passes only the context and returns
     * nothing.
     */
    public void getRobotFaqConf() {
        if (manager != null) {
            manager.getRobotFaqConf(mContext);
        }
    }
}
