package app.config;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.util.StringUtil;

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

    // The session's settings and account state shared by the API calls and the screens. Every text
    // defaults to "" because the API encodes each value into its form.

    // the yyrh server's base URL (YyrhParam.cnf api_host) and its RSA public key (rsa_public_key)
    public static String apiHost = "";
    public static String rsaPublicKey = "";

    // common request fields, filled by load
    public static String gameCode = "";
    public static String gcpCode = "";
    public static String csVer = "";
    public static String system = "android";
    public static String ifa = "";
    public static String deviceVer = "";
    public static String spCode = "";
    public static String deviceModel = "";
    public static String packageName = "";
    public static String ifaType = "";
    public static String androidId = "";
    public static String oCfg = "";
    public static String smtType = "";
    public static String orderExt = "";
    public static String h5BaseUrl = "";
    /** "YYRHSDK" when the SDK runs its own login and pay, else the channel's name */
    public static String sdkName = "";

    // account state from the last login or register
    public static String h5WebHost = "";
    public static String uname = "";
    public static String channelUid = "";
    public static String rnBd = "";
    public static String loginType = "";
    public static String imeiSource = "";
    public static boolean sdkLogin = false;
    public static boolean sdkPay = false;
    public static boolean isRealName = false;
    public static boolean isTourist = true;

    public static boolean skipPermissionRequest = false;
    public static boolean saveStopRequest = false;
    /** the screen orientation at init; the screens read it as isLandscape */
    public static boolean isLandscape = true;

    private static final String PARAMS = "YyrhParam.cnf";

    /**
     * Fills the common request fields from the device, the manifest's meta-data and
     * assets/YyrhParam.cnf.
     */
    public static void load(Activity activity) {
        loadHost(activity);
        gameCode = StringUtil.readValue(activity, "yyrh_game_code");
        gcpCode = StringUtil.readConfig(activity, PARAMS, "GCP_CODE");
        csVer = StringUtil.readConfig(activity, PARAMS, "cs_ver");
        spCode = StringUtil.readConfig(activity, PARAMS, "sp_code");
        smtType = StringUtil.readConfig(activity, PARAMS, "smt_type");
        oCfg = StringUtil.readConfig(activity, PARAMS, "o_cfg");
        sdkName = StringUtil.readConfig(activity, PARAMS, "sdk_name");
        h5BaseUrl = StringUtil.readConfig(activity, PARAMS, "h5_base_url");
        skipPermissionRequest = "true".equals(StringUtil.readConfig(activity, PARAMS, "skip_permission"));
        saveStopRequest = "true".equals(StringUtil.readConfig(activity, PARAMS, "save_stop_request"));
        system = "android";
        deviceVer = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        packageName = activity.getPackageName();
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        AppConfig.androidId = androidId == null ? "" : androidId;
        isLandscape = StringUtil.isLandscape(activity);
    }

    /**
     * The server's base URL and RSA key; needed before init too (the privacy page comes first).
     */
    public static void loadHost(Context activity) {
        if (StringUtil.isEmpty(apiHost)) {
            apiHost = StringUtil.readConfig(activity, PARAMS, "api_host");
            rsaPublicKey = StringUtil.readConfig(activity, PARAMS, "rsa_public_key");
        }
    }
}
