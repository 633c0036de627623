/*
 * Robolectric tests drive SDKEntry through init, channel login, role upload, pay, exit, real name
 * and event reporting, with YyrhServer and EjyxServer started before each test. setUp resets the
 * static AppConfig fields that would otherwise carry over between tests. Most tests call init or
 * login first; login itself runs init and then registers a new EJYX account on the EjLoginActivity
 * screen. Callbacks write into events or small arrays, and Await, sleepAndIdle and main-looper
 * idling let asynchronous answers arrive before asserting. Answers from the channel side are fed
 * in through sdk.tCallBack.
 */
package com.ralvalix.sdk;

import static com.galrelor.EjyxTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrelor.activity.EjLoginActivity;
import com.galrelor.activity.EjPayActivity;
import com.ralvalix.advertisement.Advertise;
import com.ralvalix.constant.RoleInfo;
import com.ralvalix.sdk.callback.ExitCallback;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.LogoutCallback;
import com.ralvalix.sdk.callback.PayCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConfig;
import payment.PayWebViewDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.ejyx.EjyxServer;
import stubs.yyrh.YyrhServer;
import testutil.Await;

/** The yyrh SDK's jobs through SDKEntry as YyrhSdkManager calls it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class SDKEntryTest {
    /** the stand-in answers any .html path with a page, not JSON */
    private static final String NOT_JSON = YyrhServer.BASE_URL + "/error.html?";
    /**
     * Got through getSdkInstance; setUp resets only the AppConfig fields, not this object.
     */
    private final SDKEntry sdk = SDKEntry.getSdkInstance();
    /**
     * Callback outcomes from init and logout in arrival order; tests check positions, e.g. index 0
     * for init and index 1 for the OAID.
     */
    private final List<String> events = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        YyrhServer.start();
        EjyxServer.start();
        // Granted up front so init does not stop to ask; initAsksForMissingPermissions denies one
        // of them again to take the asking path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.setupActivity(Activity.class);
        // Static fields survive between tests in one JVM, so each test starts from the same
        // values; initFailureShowsAToast and answersThatAreNotJsonFail change apiHost to send
        // requests elsewhere.
        AppConfig.userId = "";
        AppConfig.apiHost = "";
        // Clearing the EJYX paying flag lets payOrderThenChannelNotify open a new EjPayActivity.
        com.galrelor.config.AppConfig.paying = false; // an EJYX pay screen an earlier test left open
    }

    private void init() {
        // onInitFailed and onInitError keep the message, which initFailureShowsAToast compares
        // with the network error tip.
        sdk.initSdk(game, new InitCallback() {
            public void onInitSuccess(String s) { events.add("init"); }
            public void onInitFailed(String s) { events.add("failed " + s); }
            public void onInitError(String s) { events.add("error " + s); }
            public void onGetOaid(boolean ok, String oaid) { events.add("oaid " + ok + " " + oaid); }
            public void onShowGameExit() { }
        }, false);
        sdk.sdkOnCreate(game, null);
        // Set during init so channelLoginThenLogout can later wait for "logout".
        sdk.setSDKLogoutListener(game, new LogoutCallback() {
            public void onLogoutSuccess() { events.add("logout"); }
            public void onLogoutFailed() { }
        });
        // Either an OAID report or a failure ends the wait; with an unreachable host,
        // initFailureShowsAToast expects only the failure to arrive.
        Await.until(() -> events.stream().anyMatch(e -> e.startsWith("oaid") || e.startsWith("failed")));
    }

    private String login() {
        // The default registers with real name and id number.
        return login(true);
    }

    /**
     * Y3: a new EJYX account on the channel's login screen, registered with real name and id number
     * or by phone (no real name); the yyrh token reaches the game.
     */
    private String login(boolean realName) {
        init();
        String[] token = new String[1];
        sdk.login(game, new LoginCallback() {
            public void onLoginSuccess(String t) { token[0] = t; }
            public void onLoginFailed(String s) { token[0] = "failed " + s; }
            public void onLoginError(String s) { token[0] = "error " + s; }
        });
        // started gives the Intent that launched EjLoginActivity, and building the activity from
        // it runs the screen as the SDK opened it.
        EjLoginActivity screen = Robolectric.buildActivity(EjLoginActivity.class, started(EjLoginActivity.class)).setup().get();
        // The selector is optional: view returns null when it is absent, and otherwise choosing
        // "other" leads to the login form.
        if (view(screen, "ej_account_selector_other_tv") != null) click(view(screen, "ej_account_selector_other_tv"));
        click(view(screen, "ej_login_account_register_tv"));
        if (!realName) {
            click(view(screen, "ej_account_register_phone_register_tv"));
            // "138" plus 10,000,000 and nanoTime modulo 90,000,000 differs on each call, e.g. a
            // remainder of 5 gives 13810000005, so each test registers a new phone.
            String phone = "138" + (10_000_000 + System.nanoTime() % 90_000_000);
            type(screen, "ej_phone_register_phone_et", phone);
            click(view(screen, "ej_phone_register_get_code_btn"));
            // The code is read back from EjyxServer once it has one recorded for this phone.
            Await.until(() -> EjyxServer.smsCode(phone) != null);
            type(screen, "ej_phone_register_code_et", EjyxServer.smsCode(phone));
            type(screen, "ej_phone_register_password_et", "secret1");
            click(view(screen, "ej_phone_register_submit_btn"));
            Await.until(() -> token[0] != null);
            return token[0];
        }
        // "ya" plus up to ten digits of nanoTime gives a new account name on each call.
        type(screen, "ej_account_register_account_et", "ya" + System.nanoTime() % 10_000_000_000L);
        type(screen, "ej_account_register_password_et", "secret1");
        type(screen, "ej_account_register_real_name_et", "张三");
        type(screen, "ej_account_register_id_number_et", "110101199001011234");
        click(view(screen, "ej_account_register_submit_btn"));
        // Every LoginCallback method fills token, so a failure returns "failed ..." or "error ..."
        // text instead of leaving the wait to time out.
        Await.until(() -> token[0] != null);
        return token[0];
    }

    /** Y1: activate, permissions, OAID to the game and the device, data points. */
    @Test
    public void initActivatesAndGetsTheOaid() {
        init();
        assertEquals("init", events.get(0));
        // The event text is the assertion message, so a failure shows what arrived instead.
        assertTrue(events.get(1), events.get(1).startsWith("oaid true "));
        // Strips the "oaid true " prefix to leave the id itself, which must also be stored as imei
        // and ifa.
        String oaid = events.get(1).substring("oaid true ".length());
        assertEquals(oaid, AppConfig.imei);
        assertEquals(oaid, AppConfig.ifa);
        assertTrue(AppConfig.sdkLogin); // the server switched the channel's login on
        // The permission data point arrives asynchronously, so the test waits for it rather than
        // asserting at once.
        Await.until(() -> YyrhServer.POINTS.contains("app_granted_permission"));
    }

    /** Y1: without the permissions the player is asked; init goes on with the answer. */
    @Test
    public void initAsksForMissingPermissions() {
        // Denying READ_PHONE_STATE makes init request permissions from the game activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk.initSdk(game, new InitCallback() {
            public void onInitSuccess(String s) { events.add("init"); }
            public void onInitFailed(String s) { }
            public void onInitError(String s) { }
            public void onGetOaid(boolean ok, String oaid) { }
            public void onShowGameExit() { }
        }, false);
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // The recorded request code routes the answer back; -1 is PERMISSION_DENIED for both, and
        // init must still go on to onInitSuccess.
        sdk.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, asked, new int[]{-1, -1});
        Await.until(() -> events.contains("init"));
    }

    /** Y1 rule: a failed init (no server, or an answer that is not JSON) shows its message and tells the game. */
    @Test
    public void initFailureShowsAToast() {
        // Port 1 on the loopback address is expected to refuse the connection, so init fails on
        // the network.
        AppConfig.apiHost = "http://127.0.0.1:1";
        init();
        // The tip is resolved by name from the app's resources.
        String tip = game.getString(game.getResources().getIdentifier("yyrh_network_error_tip", "string", game.getPackageName()));
        assertEquals("failed " + tip, events.get(0));
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        // Cleared so the second failure again lands at index 0.
        events.clear();
        // NOT_JSON makes requests hit an .html path that answers with a page; an unparsable answer
        // must give the same network-error tip.
        AppConfig.apiHost = NOT_JSON;
        init();
        assertEquals("failed " + tip, events.get(0));
    }

    /** Y3, Y8: channel login gives the token and keeps the user; the channel's logout reaches the game. */
    @Test
    public void channelLoginThenLogout() {
        String token = login();
        // The yyrh token must be 32 characters, and the kept channel user id must start with ch_.
        assertEquals(32, token.length());
        assertTrue(AppConfig.userId.startsWith("ch_"));
        sdk.logout();
        Await.until(() -> events.contains("logout"));
    }

    /** Y3 rule: a channel login the server refuses reaches the game as a failure. */
    @Test
    public void refusedChannelLoginFails() {
        init();
        String[] result = new String[1];
        sdk.login(game, new LoginCallback() {
            public void onLoginSuccess(String t) { result[0] = t; }
            public void onLoginFailed(String s) { result[0] = "failed " + s; }
            public void onLoginError(String s) { result[0] = "error " + s; }
        });
        // An empty JSON object stands for the channel's answer without uid and token; the SDK must
        // turn it into its own failure text.
        sdk.tCallBack.onLoginChannelCallback("{}"); // the channel's answer without uid and token
        Await.until(() -> result[0] != null);
        assertEquals("failed channel login not verified", result[0]);
    }

    /** Y9: the channel asks the player; confirming exits. */
    @Test
    public void exitThroughTheChannel() {
        init();
        boolean[] exit = new boolean[1];
        sdk.exitGame(game, new ExitCallback() {
            public void onExit(boolean b) { exit[0] = b; }
        });
        // Runs the posted work so the exit dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The positive button confirms, and onExit(true) ends the wait.
        click(dialog.findViewById(game.getResources().getIdentifier("ej_dialog_positive_btn", "id", game.getPackageName())));
        Await.until(() -> exit[0]);
    }

    /** Y11: the role (created, then a level-up) reaches the server; a missing required field reports nothing. */
    @Test
    public void roleReportNeedsEveryRequiredField() {
        login();
        // ROLES is shared across tests, so counts are taken relative to its size here.
        int before = YyrhServer.ROLES.size();
        RoleInfo role = role();
        // An empty gender is a missing required field, so that upload must send nothing; after the
        // complete upload that follows, ROLES holds exactly one new entry, at index before.
        role.setGender("");
        sdk.upLoadRoleInfo("UPLOADTYPE_CREATEROLE", game, role);
        sdk.upLoadRoleInfo("UPLOADTYPE_CREATEROLE", game, role());
        Await.until(() -> YyrhServer.ROLES.size() == before + 1);
        Map<String, String> sent = YyrhServer.ROLES.get(before);
        assertEquals("createRole", sent.get("report_role_type"));
        assertEquals("r1", sent.get("role_id"));
        assertEquals(AppConfig.userId, sent.get("uname"));
        Await.until(() -> YyrhServer.POINTS.contains("app_create_role"));
        // The level-up adds a second report, with type roleUpgrade.
        sdk.upLoadRoleInfo("UPLOADTYPE_LEVELUP", game, role());
        Await.until(() -> YyrhServer.ROLES.size() == before + 2);
        assertEquals("roleUpgrade", YyrhServer.ROLES.get(before + 1).get("report_role_type"));
    }

    /** Y10: the yyrh order goes to the channel's pay; the notify answers the game once the order is paid. */
    @Test
    public void payOrderThenChannelNotify() throws Exception {
        login();
        // The role enters the game before paying.
        sdk.upLoadRoleInfo("UPLOADTYPE_ENTERGAME", game, role());
        List<String> results = new ArrayList<>();
        sdk.pay(payParams(), new PayCallback() {
            public void onPaySuccess(String s) { results.add("paid"); }
            public void onPayFailed(String s) { results.add("failed " + s); }
        }, game);
        // With the channel's pay, the order opens EjPayActivity.
        started(EjPayActivity.class);
        // lastOrderId is the order this pay call created; yyrh order ids must start with Y.
        String orderId = YyrhServer.lastOrderId;
        assertTrue(orderId.startsWith("Y"));

        HashMap<String, String> notify = new HashMap<>();
        notify.put("order_id", orderId);
        // the channel may answer off the main thread
        Thread channel = new Thread(() -> sdk.tCallBack.onPayExtParamCallback(notify, YyrhServer.BASE_URL + "/notify"));
        channel.start();
        channel.join();
        // While the order is unpaid no result may arrive; the test expects the next query 10
        // seconds later.
        sleepAndIdle(500); // unpaid: no answer, a retry is due in 10 s
        assertTrue(results.isEmpty());
        YyrhServer.markPaid(orderId);
        // Advancing the main looper by 10 seconds fires that query, which now finds the order
        // paid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Await.until(() -> !results.isEmpty());
        assertEquals("paid", results.get(0));
    }

    /** Y10, Y12 rules: answers that are not JSON fail the order, the pay page's order query and the real name. */
    @Test
    public void answersThatAreNotJsonFail() {
        login();
        sdk.upLoadRoleInfo("UPLOADTYPE_ENTERGAME", game, role());
        List<String> results = new ArrayList<>();
        PayCallback pay = new PayCallback() {
            public void onPaySuccess(String s) { results.add("paid"); }
            public void onPayFailed(String s) { results.add("failed " + s); }
        };
        // With sdkPay 0 the server picks the SDK's own pay page, a PayWebViewDialog; it is set
        // back to 1 once that dialog is up.
        YyrhServer.sdkPay = 0; // the SDK's own pay page
        sdk.pay(payParams(), pay, game);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof PayWebViewDialog);
        YyrhServer.sdkPay = 1;
        PayWebViewDialog page = (PayWebViewDialog) ShadowDialog.getLatestDialog();
        // The order is shown, then the host is switched to NOT_JSON, so the order query made on
        // closing gets a page and the order fails as "failed unpaid".
        page.showPayOrder(YyrhServer.lastOrderId);
        AppConfig.apiHost = NOT_JSON;
        page.closeZf();
        Await.until(() -> results.size() == 1);
        // With the host still NOT_JSON, a new pay fails at order creation with the network tip.
        sdk.pay(payParams(), pay, game);
        Await.until(() -> results.size() == 2);
        String tip = game.getString(game.getResources().getIdentifier("yyrh_network_error_tip", "string", game.getPackageName()));
        assertEquals(List.of("failed unpaid", "failed " + tip), results);

        // The real-name upload also goes to the NOT_JSON host, so the later lookup reports false
        // with an empty birthday.
        sdk.tCallBack.onUploadUserRealNameInfo("id_card", "110101199001011234");
        sleepAndIdle(500);
        String[] answer = new String[1];
        sdk.getRealNameInfo(game, (ok, bd) -> answer[0] = ok + " " + bd);
        Await.until(() -> answer[0] != null);
        assertEquals("false ", answer[0]);
    }

    /** Y10, Y12 rules: without a login, pay and real name only show the login tip. */
    @Test
    public void payAndRealNameNeedALogin() {
        init();
        // Either pay callback sets called; the final assertFalse shows that without a login
        // neither pay nor real-name callback ran.
        boolean[] called = new boolean[1];
        sdk.pay(payParams(), new PayCallback() {
            public void onPaySuccess(String s) { called[0] = true; }
            public void onPayFailed(String s) { called[0] = true; }
        }, game);
        String tip = game.getString(game.getResources().getIdentifier("yyrh_login2pay", "string", game.getPackageName()));
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        // Reset so the second check only sees a toast shown by getRealNameInfo.
        ShadowToast.reset();
        sdk.getRealNameInfo(game, (ok, birthday) -> called[0] = true);
        sleepAndIdle(300);
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        assertFalse(called[0]);
    }

    /** Y12: the channel's real-name record is kept; the game gets the birthday. */
    @Test
    public void realNameGivesTheBirthday() {
        login();
        // The channel's real-name record is given time to reach the server before the lookup.
        sdk.tCallBack.onUploadUserRealNameInfo("id_card", "110101199001011234");
        sleepAndIdle(500);
        String[] birthday = new String[1];
        // The callback's flag and birthday are joined with a space for one comparison.
        sdk.getRealNameInfo(game, (ok, bd) -> birthday[0] = ok + " " + bd);
        Await.until(() -> birthday[0] != null);
        assertEquals("true 19900101", birthday[0]);
    }

    /** Y12: a channel account without real name is not real-named; the channel's word stands. */
    @Test
    public void realNameFollowsTheChannelAccount() {
        // login(false) registers by phone, without real name.
        login(false);
        String[] answer = new String[1];
        sdk.getRealNameInfo(game, (ok, bd) -> answer[0] = ok + " " + bd);
        Await.until(() -> answer[0] != null);
        assertEquals("false ", answer[0]);
    }

    /** Y13: a game event reaches the data points. */
    @Test
    public void adEventIsRecorded() throws Exception {
        init();
        // The event name itself must appear among the recorded data points.
        sdk.reportAdEvent("level_up_ya", new JSONObject().put("num", "3"));
        Await.until(() -> YyrhServer.POINTS.contains("level_up_ya"));
    }

    /**
     * Every field is filled, since roleReportNeedsEveryRequiredField expects a single empty field
     * to block the upload.
     */
    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setRoleLevel("10");
        role.setGender("男");
        role.setServerId("s1");
        role.setServerName("Server 1");
        role.setHasGold("100");
        role.setVipLevel("1");
        role.setRolePower("500");
        role.setPartyId("0");
        role.setPartyName("暂无");
        role.setRoleCreateTime("1700000000");
        role.setReincarnationCount("0");
        return role;
    }

    private static HashMap<String, Object> payParams() {
        HashMap<String, Object> p = new HashMap<>();
        p.put("role_id", "r1");
        p.put("role_name", "hero");
        p.put("role_level", "10");
        p.put("server_id", "s1");
        p.put("server_name", "Server 1");
        // nanoTime makes the game order number differ on each call.
        p.put("game_no", "cp" + System.nanoTime());
        p.put("pay_money", "600");
        p.put("order_desc", "60 Gold");
        p.put("order_name", "60 Gold");
        p.put("product_name", "gold");
        p.put("ext", "x");
        p.put("productId", "gold60");
        return p;
    }

    /**
     * Runs the main looper every 20 ms for the given wall-clock time, so work posted from
     * background threads is executed meanwhile; an interrupt becomes an AssertionError that fails
     * the test.
     */
    private static void sleepAndIdle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, and findViewById then gives null, which login
     * relies on for the optional account selector.
     */
    private static View view(Activity screen, String id) {
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    /**
     * Idling after the click runs whatever the click posted to the main looper before the test
     * goes on.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Y13: the ad readers give "" for an app without meta-data and without the ad config asset. */
    @Test
    public void adReadersGiveEmptyWithoutMetaDataOrConfig() {
        // An installed package whose ApplicationInfo has no meta-data.
        PackageInfo bare = new PackageInfo();
        bare.packageName = "bare.app";
        bare.applicationInfo = new ApplicationInfo();
        bare.applicationInfo.packageName = "bare.app";
        shadowOf(game.getPackageManager()).installPackage(bare);
        // The wrapper reports the bare package and the system assets, which hold no ad config, so
        // both readers must fall back to "".
        Context app = new ContextWrapper(game) {
            public String getPackageName() { return "bare.app"; }
            public AssetManager getAssets() { return Resources.getSystem().getAssets(); }
        };
        assertEquals("", Advertise.GetApplicationMetaData(app, "yyrh_gameChannelID"));
        assertEquals("", Advertise.getParamFromCnfByName(app, "advertise="));
    }
}
