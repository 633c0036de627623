package app.config;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.util.StringUtil;
import config.AppConfig2;

/**
 * The SDK's own state: debug mode, the logged-in user, the permission state and the device id.
 */
public class AppConfig {
    public static boolean debugMode = false;
    /** the logged-in account; "" until a login succeeds (pay and real name check it) */
    public static String userId = "";
    /** "0"–"3", see SDKEntry's OAID callback */
    public static String permissionState = "0";
    public static String imei = "";

    private static final String PARAMS = "YyrhParam.cnf";

    /**
     * Fills AppConfig2's common request fields from the device, the manifest's meta-data and
     * assets/YyrhParam.cnf.
     */
    public static void load(Activity activity) {
        loadHost(activity);
        AppConfig2.gameCode = StringUtil.readValue(activity, "yyrh_game_code");
        AppConfig2.gcpCode = StringUtil.readConfig(activity, PARAMS, "GCP_CODE");
        AppConfig2.csVer = StringUtil.readConfig(activity, PARAMS, "cs_ver");
        AppConfig2.spCode = StringUtil.readConfig(activity, PARAMS, "sp_code");
        AppConfig2.smtType = StringUtil.readConfig(activity, PARAMS, "smt_type");
        AppConfig2.oCfg = StringUtil.readConfig(activity, PARAMS, "o_cfg");
        AppConfig2.sdkName = StringUtil.readConfig(activity, PARAMS, "sdk_name");
        AppConfig2.h5BaseUrl = StringUtil.readConfig(activity, PARAMS, "h5_base_url");
        AppConfig2.skipPermissionRequest = "true".equals(StringUtil.readConfig(activity, PARAMS, "skip_permission"));
        AppConfig2.saveStopRequest = "true".equals(StringUtil.readConfig(activity, PARAMS, "save_stop_request"));
        AppConfig2.system = "android";
        AppConfig2.deviceVer = Build.VERSION.RELEASE;
        AppConfig2.deviceModel = Build.MODEL;
        AppConfig2.packageName = activity.getPackageName();
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        AppConfig2.androidId = androidId == null ? "" : androidId;
        AppConfig2.isLandscape = StringUtil.isLandscape(activity);
    }

    /**
     * The server's base URL and RSA key; needed before init too (the privacy page comes first).
     */
    public static void loadHost(Context activity) {
        if (StringUtil.isEmpty(AppConfig2.apiHost)) {
            AppConfig2.apiHost = StringUtil.readConfig(activity, PARAMS, "api_host");
            AppConfig2.rsaPublicKey = StringUtil.readConfig(activity, PARAMS, "rsa_public_key");
        }
    }
}
