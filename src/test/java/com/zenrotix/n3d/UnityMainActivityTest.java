package com.zenrotix.n3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.zenrotix.n3d.activity.UnityMainActivity;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.ejyx.EjyxServer;
import stubs.ylink.YLinkServer;
import stubs.yyrh.YyrhServer;
import testutil.Await;

/** UnityMainActivity as Unity drives it, against the stand-in servers; messages are what Unity hears. */
@RunWith(RobolectricTestRunner.class)
public class UnityMainActivityTest {
    private static final String ROLE = "{\"playerId\":\"r1\",\"playerName\":\"Hero\",\"roleType\":\"\",\"playerLevel\":\"2\","
            + "\"vipLevel\":\"0\",\"roleSex\":\"1\",\"roleCTime\":\"1700000000\",\"partyName\":\"\",\"serverId\":\"s1\","
            + "\"serverName\":\"S1\",\"diamond\":\"10\",\"custom\":\"\",\"roleState\":\"\"}";
    private static final String PAY = "{\"playerId\":\"r1\",\"playerName\":\"Hero\",\"playerLevel\":\"2\",\"playerVip\":\"0\","
            + "\"serverId\":\"s1\",\"serverName\":\"S1\",\"postAmount\":6.0,\"exchange\":\"10\",\"productId\":\"p6\","
            + "\"productName\":\"60 gems\",\"productDesc\":\"gems\",\"custom\":\"c\",\"orderId\":\"o-1\",\"partyName\":\"\","
            + "\"count\":\"\",\"productType\":\"gem\",\"roleState\":\"\",\"diamond\":\"10\",\"orderSplit\":\"3,3\"}";
    private final List<String> messages = new ArrayList<>();
    private final UnityPlayer.Listener listener = (obj, method, msg) -> messages.add(method + " " + msg);
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<UnityMainActivity> controller;
    private UnityMainActivity unity;

    @Before
    public void setUp() {
        YyrhServer.start();
        EjyxServer.start();
        YLinkServer.start();
        UnityPlayer.listeners.add(listener);
        // the SDK's own permission prompt is answered before it asks
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        unity = controller.get();
    }

    @After
    public void tearDown() {
        UnityPlayer.listeners.remove(listener);
        controller.destroy();
    }

    private Dialog dialog() {
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private void agree() {
        dialog().findViewById(id("btn_agree")).performClick();
        Await.until(() -> true);
    }

    /** The activity the app started last, launched as Android would. */
    private Activity started() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A new player through the channel's register screen, the login asked before the server's
     * activate has chosen the channel's flow; returns when Unity has the token.
     */
    private void login() throws Exception {
        AppConfig.sdkLogin = false; // as in a new process
        unity.loginSdk("x");
        agree();
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity screen = started();
        screen.findViewById(id("ej_login_account_register_tv")).performClick();
        Await.until(() -> screen.findViewById(id("ej_account_register_account_et")) != null);
        String name = "p" + Long.toString(System.nanoTime() % 100000000L, 36) + "x";
        ((TextView) screen.findViewById(id("ej_account_register_account_et"))).setText(name);
        ((TextView) screen.findViewById(id("ej_account_register_password_et"))).setText("secret123");
        ((TextView) screen.findViewById(id("ej_account_register_real_name_et"))).setText("张三");
        ((TextView) screen.findViewById(id("ej_account_register_id_number_et"))).setText("11010519491231002X");
        screen.findViewById(id("ej_account_register_submit_btn")).performClick();
        Await.until(() -> messages.stream().anyMatch(m -> m.startsWith("LoginSdkCallBack ")));
    }

    /** U1: the privacy policy first; agreeing puts the game's player on screen, disagreeing ends the game. */
    @Test
    public void policyDecidesTheStart() {
        agree();
        assertTrue(((ViewGroup) unity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        controller.destroy();
        controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        dialog().findViewById(id("btn_disagree")).performClick();
        assertTrue(controller.get().isFinishing());
    }

    /**
     * U2, U6, U7, U5, U3: the login's token; roles reach the server with roleInfoLog's defaults; real
     * name and ad events (an event without val is dropped); a pay missing a key starts nothing, a
     * cancelled one answers err; logout tells Unity.
     */
    @Test
    public void loggedInGameReportsPaysAndLogsOut() throws Exception {
        login();
        String login = messages.stream().filter(m -> m.startsWith("LoginSdkCallBack ")).findFirst().get();
        org.json.JSONObject json = new org.json.JSONObject(login.substring(login.indexOf(' ') + 1));
        assertEquals("100002", json.getString("sdk_game_code"));
        assertFalse(json.getString("sdk_token").isEmpty());
        unity.CreateRoleLog(ROLE);
        Await.until(() -> !YyrhServer.ROLES.isEmpty() && "r1".equals(YyrhServer.ROLES.get(YyrhServer.ROLES.size() - 1).get("role_id")));
        assertEquals("0", YyrhServer.ROLES.get(YyrhServer.ROLES.size() - 1).get("party_id"));

        unity.API("SdkRealNameInfo", "{}");
        Await.until(() -> messages.stream().anyMatch(m -> m.startsWith("APICallback {\"key\":\"SdkRealNameInfo\",\"isIssm\":\"1\"")));
        int points = YyrhServer.POINTS.size();
        unity.API("trackEvent", "{\"key\":\"level_up\",\"val\":\"{\\\"num\\\":3,\\\"x\\\":1}\"}");
        unity.API("trackEvent", "{\"key\":\"no_val\"}");
        Await.until(() -> YyrhServer.POINTS.size() > points);
        assertTrue(YyrhServer.POINTS.contains("level_up"));
        assertFalse(YyrhServer.POINTS.contains("no_val"));
        assertEquals("", unity.Query("a", "b"));
        unity.payNew(PAY.replace("\"orderId\":\"o-1\",", ""));
        Await.until(() -> true);
        assertNull(shadowOf(app).peekNextStartedActivity());
        unity.payNew(PAY);
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity pay = started();
        assertEquals("com.galrelor.activity.EjPayActivity", pay.getClass().getName());
        pay.onBackPressed();
        Await.until(() -> messages.contains("SDKPayResultCallBack err\u0001failure"));
        // a price with cents is asked for whole: 19.99 yuan is 1999 fen (the SDK's debug log shows the order)
        AppConfig.debugMode = true;
        unity.payNew(PAY.replace("6.0", "19.99"));
        AppConfig.debugMode = false;
        assertTrue(ShadowLog.getLogsForTag("YyrhSdk").stream().anyMatch(l -> l.msg.contains("pay_money=1999")));
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        started().onBackPressed();
        unity.logout();
        Await.until(() -> messages.contains("LogoutSdkCallBack "));

        // logged out: real name and pay only show the login tip
        messages.clear();
        ShadowToast.reset();
        unity.API("SdkRealNameInfo", "{}");
        unity.payNew(PAY);
        Await.until(() -> true);
        assertTrue(messages.isEmpty());
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(app.getString(app.getResources().getIdentifier("yyrh_login2pay", "string", app.getPackageName())),
                ShadowToast.getTextOfLatestToast());
    }

    /** U1, U14: keys before the player exists go unhandled; a second launch closes and leaves the game its SDKs. */
    @Test
    public void secondLaunchLeavesTheGame() {
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(unity.onKeyDown(key.getKeyCode(), key));
        assertFalse(unity.onKeyUp(key.getKeyCode(), KeyEvent.changeAction(key, KeyEvent.ACTION_UP)));
        Robolectric.buildActivity(UnityMainActivity.class).create().destroy();
        agree();
        unity.copyTextToClipboard("hello");
        assertEquals("hello", unity.getTextFromClipboard());
    }

    /** U4: exit asks first; confirming logs out and closes the game. */
    @Test
    public void exitConfirmedCloses() {
        agree();
        unity.exitGame();
        dialog().findViewById(id("ej_dialog_positive_btn")).performClick();
        Await.until(() -> unity.isFinishing());
        assertTrue(messages.contains("LogoutSdkCallBack "));
    }

    /** U8, U9, U11, U12, U15: the sync answers; GetIMEI turns an unreadable slot into "". */
    @Test
    public void factsOfChannelAndDevice() {
        agree();
        assertEquals("1", unity.getGameChannelId());
        assertEquals("", unity.getChannelParameter1());
        assertTrue(unity.hasLogout() && unity.hasSwitchAccount() && unity.hasExitDialog());
        assertFalse(unity.hasChannelCenter());
        assertEquals(app.getPackageName(), unity.GetPackageName());
        assertEquals(0, unity.GetFringeHeight());

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneCount(2);
        shadowOf(tm).setImei(0, "860000000000001");
        assertArrayEquals(new String[]{"860000000000001", ""}, unity.GetIMEI());

        unity.SetSreenBrightness(0.5f);
        unity.GetSreenBrightness();
        Await.until(() -> messages.contains("GetScreenBrightnessCallBack 0.5"));
        unity.copyTextToClipboard("hello");
        assertEquals("hello", unity.getTextFromClipboard());
        assertEquals("", unity.checkPluginApp());

        ShadowLog.clear();
        UnityMainActivity.log("quiet");
        unity.Showlog(true);
        UnityMainActivity.log("loud");
        unity.Showlog(false);
        assertEquals(1, ShadowLog.getLogsForTag(UnityMainActivity.TAG).stream().filter(l -> l.type == Log.INFO).count());
    }

    /** U10: a missing permission is asked for and reported false until granted. */
    @Test
    public void permissionsAreAskedFor() {
        agree();
        assertFalse(unity.checkRecorderPermission());
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(unity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(unity.checkRecorderPermission());
        assertTrue(unity.isReadPhoneStatePermissionGranted());
    }

    /** U14: a configuration change reaches Unity. */
    @Test
    public void configurationChangeTellsUnity() {
        agree();
        Configuration config = new Configuration(unity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        assertTrue(messages.contains("ConfigurationChanged "));
    }
}
