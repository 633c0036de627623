package config;

/**
 * The session's settings and account state shared by the API calls and the screens. Every text
 * defaults to "" because the API encodes each value into its form.
 */
public class AppConfig2 {
    // the yyrh server's base URL (YyrhParam.cnf api_host) and its RSA public key (rsa_public_key)
    public static String apiHost = "";
    public static String rsaPublicKey = "";

    // common request fields, filled by AppConfig.load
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
}
