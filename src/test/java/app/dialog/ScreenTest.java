/*
 * Base class for the screen tests. Before each test it starts YyrhServer and EjyxServer, sets
 * sdkLogin and sdkPay to 0, clears userId and apiHost, grants the phone-state and storage
 * permissions, builds a bare Activity as the game, then waits until initSdk reports success. After
 * each test the two switches go back to 1 and apiHost is cleared. The helpers find views and
 * strings by resource name in the game's package, tap with a main-looper idle so posted work runs,
 * and open login with a callback that records each answer in results as token, failed or error
 * followed by its text.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ejyx.EjyxServer;
import stubs.yyrh.YyrhServer;
import testutil.Await;

/** The yyrh SDK with its own screens (the server switches the channel's login and pay off), as the game opens them through SDKEntry. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * The SDK is fetched once per test object; every helper reaches it through this field.
     */
    protected final SDKEntry sdk = SDKEntry.getSdkInstance();
    /** what the game's login callback heard */
    protected final List<String> results = new ArrayList<>();
    protected Activity game;

    @Before
    public void setUp() {
        YyrhServer.start();
        EjyxServer.start();
        YyrhServer.sdkLogin = 0;
        YyrhServer.sdkPay = 0;
        AppConfig.userId = "";
        AppConfig.apiHost = "";
        // Granted before the activity exists, so permission checks in the SDK already see both as
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.setupActivity(Activity.class);
        boolean[] done = new boolean[1];
        sdk.initSdk(game, new InitCallback() {
            public void onInitSuccess(String s) { done[0] = true; }
            public void onInitFailed(String s) { }
            public void onInitError(String s) { }
            public void onGetOaid(boolean ok, String oaid) { }
            public void onShowGameExit() { }
        }, false);
        // Tests start only after init succeeds; a failed init never sets the flag, so Await waits
        // on it.
        Await.until(() -> done[0]);
    }

    @After
    public void tearDown() {
        // Puts both switches back to 1 so later tests start from the server's usual state.
        YyrhServer.sdkLogin = 1;
        YyrhServer.sdkPay = 1;
        AppConfig.apiHost = "";
    }

    /** The game asks for login: the login screen in the SDK's dialog. */
    protected BaseDialog openLogin() {
        sdk.login(game, new LoginCallback() {
            public void onLoginSuccess(String token) { results.add("token " + token); }
            public void onLoginFailed(String s) { results.add("failed " + s); }
            public void onLoginError(String s) { results.add("error " + s); }
        });
        // Idling the main looper lets the login dialog be shown before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseDialog) ShadowDialog.getLatestDialog();
    }

    /** A new account through the register screen; returns its name once the game has the token. */
    protected String register() {
        BaseDialog dialog = openLogin();
        tap(dialog, "yyrh_reg_btn");
        String account = text(dialog, "reg_account_edit");
        ((CheckBox) view(dialog, "cb_register")).setChecked(true);
        tap(dialog, "reg_compete_btn");
        Await.until(() -> !results.isEmpty());
        // The message carries the actual answer, so a failed register shows what came back.
        assertTrue(results.get(0), results.get(0).startsWith("token "));
        results.clear();
        return account;
    }

    protected int id(String name) {
        // getIdentifier returns 0 for an unknown name, so a misspelt view is not found.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    protected String str(String name) {
        return game.getString(game.getResources().getIdentifier(name, "string", game.getPackageName()));
    }

    protected <T extends View> T view(Dialog dialog, String name) {
        return dialog.findViewById(id(name));
    }

    protected String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    protected void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    protected void tap(Dialog dialog, String name) {
        view(dialog, name).performClick();
        // Runs what the click posted to the main looper before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps name and expects the toast of string tip (a check that stops before the server). */
    protected void tapExpecting(Dialog dialog, String name, String tip) {
        // Cleared so the toast read afterwards can only come from this tap.
        ShadowToast.reset();
        tap(dialog, name);
        assertEquals(str(tip), ShadowToast.getTextOfLatestToast());
    }
}
