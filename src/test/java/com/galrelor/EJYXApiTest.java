/*
 * Exercises EJYXApi end to end: registration and login through EjLoginActivity, role upload,
 * logout, the exit dialog, the legacy listeners and payment through EjPayActivity, all against
 * EjyxServer. EjyxTestSupport initializes the SDK first; then a UserCallback registered before
 * each test collects login and switch results into logins and counts logouts, and awaitLogin takes
 * results in arrival order. Screens are driven by clicks on resource ids that idle the main
 * looper, and outcomes are read from result codes, toasts and the server's records.
 */
package com.galrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galrelor.activity.EjLoginActivity;
import com.galrelor.activity.EjPayActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.config.AppConfig;
import com.galrelor.http.ResponseParser;
import com.galrelor.http.WebApi;
import com.galrelor.listener.UserCallback;
import com.galrelor.model.InitParams;
import com.galrelor.model.PayParams;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.result.ExitResult;
import com.galrelor.model.result.InitResult;
import com.galrelor.model.result.LoginResult;
import com.galrelor.model.result.PayResult;
import com.galrelor.utils.WrapStringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.ejyx.EjyxServer;
import testutil.Await;

/** The EJYX SDK through EJYXApi as ChannelSDK calls it, against the EJYX stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EJYXApiTest extends EjyxTestSupport {
    /**
     * Filled by the callback below; onSwitchUser adds here too, so awaitLogin does not tell a
     * switch from a login.
     */
    private final List<LoginResult> logins = new ArrayList<>();
    private int logouts;

    @Before
    public void registerUserCallback() {
        EJYXApi.registerUserCallback(new UserCallback() {
            @Override
            public void onLoginResult(LoginResult result) {
                logins.add(result);
            }

            @Override
            public void onLogout() {
                logouts++;
            }

            @Override
            public void onSwitchUser(LoginResult result) {
                logins.add(result);
            }
        });
    }

    private static String string(String name) {
        // Resolves an SDK string resource by name, so assertions compare against the same text the
        // SDK shows.
        return WrapStringUtil.getString(name);
    }

    private LoginResult awaitLogin() {
        Await.until(() -> !logins.isEmpty());
        return logins.remove(0);
    }

    private EjLoginActivity openLogin() {
        EJYXApi.login(game);
        EjLoginActivity screen = opened(EjLoginActivity.class);
        // If the screen shows the selector's other-account link, it is clicked first, so callers
        // always continue on the login form.
        if (screen.findViewById(id("ej_account_selector_other_tv")) != null) {
            click(screen, "ej_account_selector_other_tv");
        }
        return screen;
    }

    private String register() {
        // nanoTime modulo 10^10 keeps up to ten digits, giving each call a fresh user name in
        // practice.
        String user = "ej" + System.nanoTime() % 10_000_000_000L;
        EjLoginActivity screen = openLogin();
        click(screen, "ej_login_account_register_tv");
        type(screen, "ej_account_register_account_et", user);
        type(screen, "ej_account_register_password_et", "secret1");
        type(screen, "ej_account_register_real_name_et", "张三");
        type(screen, "ej_account_register_id_number_et", "110101199001011234");
        click(screen, "ej_account_register_submit_btn");
        LoginResult result = awaitLogin();
        // Code 10 is a successful login: registering logs the user in at once and closes the
        // screen.
        assertEquals(10, result.getResultCode());
        assertTrue(screen.isFinishing());
        return result.getUid();
    }

    @Test
    public void initFailsWithoutAppId() {
        // With an empty appId, init answers 1 and shows the reason as a toast.
        InitResult result = init("");
        assertEquals(1, result.getResultCode());
        assertEquals("appId is invalid", ShadowToast.getTextOfLatestToast());
    }

    /** A body that is no JSON at all (an HTML error page) is the documented failure "fail". */
    @Test
    public void nonJsonBodyIsFailure() {
        // Parses a non-JSON body for the init URL directly, with no request made.
        RequestResult<Object> result = ResponseParser.getInstance().parseResponse(
                EjyxServer.BASE_URL + WebApi.SDK_INIT, "<html><body>502 Bad Gateway</body></html>");
        assertFalse(result.isResult());
        assertEquals("fail", result.getMsg());
    }

    /** E2, E15: a new account logs in at once; the selector then logs it in again as the same user. */
    @Test
    public void registerThenLoginFromSelector() {
        String uid = register();
        assertNotNull(uid);

        EJYXApi.login(game);
        EjLoginActivity screen = opened(EjLoginActivity.class);
        // Login now opens on the selector holding the just-registered account, whose login button
        // logs in without typing.
        click(screen, "ej_account_selector_login_btn");
        LoginResult result = awaitLogin();
        assertEquals(10, result.getResultCode());
        assertEquals(uid, result.getUid());
        assertEquals(AppConfig.getSessionId(), result.getSessionId());
        assertNotNull(result.getGameToken());
        // The game URL carries the logged-in uid.
        assertEquals(EjyxServer.BASE_URL + "game?uid=" + uid, EJYXApi.getGameUrl(game));
    }

    /** The screen shows the server's refusal, checks its fields itself, and cancels on close. */
    @Test
    public void loginScreenErrorsAndCancel() {
        register();
        EjLoginActivity screen = openLogin(); // filled in with the last account
        type(screen, "ej_login_account_password_et", "wrong1");
        click(screen, "ej_login_account_login_btn");
        // The server's refusal is shown as a toast; it is awaited because the request is
        // asynchronous.
        Await.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(screen, "ej_login_account_et", "");
        click(screen, "ej_login_account_login_btn");
        // An empty account is caught by the screen itself: the toast is there right after the
        // looper idles, the screen stays open, and no login result is reported.
        assertEquals(string("ej_msg_account_is_not_null"), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(logins.isEmpty());

        click(screen, "ej_close_iv");
        // Closing the screen reports 12.
        assertEquals(12, awaitLogin().getResultCode());
    }

    /** E3, E5: the role reaches the server for the logged-in user; logout tells the game. */
    @Test
    public void roleUploadAndLogout() {
        String uid = register();
        RoleInfo role = new RoleInfo();
        role.sceneId = "enterServer";
        role.roleId = "r1";
        role.roleName = "hero";
        EJYXApi.uploadRoleInfo(game, role);
        // The upload is asynchronous; the server keeps the role per uid.
        Await.until(() -> EjyxServer.role(uid) != null);
        assertEquals("hero", EjyxServer.role(uid).get("roleName"));

        EJYXApi.logout(game);
        Await.until(() -> logouts == 1);
        assertFalse(AppConfig.isLogined());
    }

    /** E4: confirmed 30, kept playing 32. */
    @Test
    public void exitAsksTheUser() {
        List<ExitResult> results = new ArrayList<>();
        EJYXApi.exit(game, results::add);
        // exit shows its dialog through the main looper, so the looper is idled before the dialog
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog(), "ej_dialog_negative_btn");
        EJYXApi.exit(game, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog(), "ej_dialog_positive_btn");
        Await.until(() -> results.size() == 2);
        assertEquals(32, results.get(0).getResultCode());
        assertEquals(30, results.get(1).getResultCode());
    }

    /** E14: the legacy init and login listeners hear the same results. */
    @Test
    public void legacyListeners() {
        // A game on the legacy API has no new callbacks, which would be served first.
        EJYXApi.init(game, new InitParams(), null);
        // The init with a null callback and an empty appId is seen only through its toast;
        // clearing the user callback then leaves the legacy listeners below as the ones answered.
        Await.until(() -> "appId is invalid".equals(ShadowToast.getTextOfLatestToast()));
        EJYXApi.registerUserCallback(null);
        String[] init = new String[1];
        // initInterface takes appId and key directly; with the valid "1001" it calls Success.
        EJYXApi.initInterface(game, "1001", "key", new com.galrelor.common.InitListener() {
            @Override
            public void Success(String msg) {
                init[0] = "ok";
            }

            @Override
            public void fail(String msg) {
                init[0] = msg;
            }
        });
        Await.until(() -> init[0] != null);
        assertEquals("ok", init[0]);

        Object[] login = new Object[1];
        // Closing the login screen hands the legacy listener a LoginMessageinfo whose result is
        // "cancel".
        EJYXApi.login(game, obj -> login[0] = obj);
        click(opened(EjLoginActivity.class), "ej_close_iv");
        Await.until(() -> login[0] != null);
        assertEquals("cancel", ((com.galrelor.model.LoginMessageinfo) login[0]).getResult());
    }

    private EjPayActivity pay(String productId, List<PayResult> results) {
        PayParams params = new PayParams();
        params.orderId = "cp" + System.nanoTime();
        params.extraInfo = params.orderId;
        params.amount = "6";
        params.productName = "60 Gold";
        params.productId = productId;
        EJYXApi.pay(game, params, results::add);
        // Only a null product or one starting with "gold" is expected to open the pay screen; any
        // other product returns null without looking for a screen, since opened would wait for one
        // that is never started.
        return productId == null || productId.startsWith("gold") ? opened(EjPayActivity.class) : null;
    }

    private static void placeOrder(EjPayActivity screen) {
        ListView modes = screen.findViewById(id("ej_pay_mode_lv"));
        // Taps the first pay mode, then waits for the paid button to become visible as the sign
        // that the order was placed.
        click(modes.getAdapter().getView(0, null, modes));
        Await.until(() -> screen.findViewById(id("ej_pay_paid_btn")).getVisibility() == View.VISIBLE);
    }

    /** E6: an order the billing marked paid reports 20; logout waits while paying. */
    @Test
    public void paidOrderReportsSuccess() {
        register();
        List<PayResult> results = new ArrayList<>();
        EjPayActivity screen = pay("gold60", results);
        // paying is set while the pay screen is open; logout during it only shows the
        // not-supported toast and reports no logout.
        assertTrue(AppConfig.paying);
        EJYXApi.logout(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("ej_msg_not_support_switch_account_2"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, logouts);

        placeOrder(screen);
        // Marks the server's last order paid before the paid button is pressed, so the check
        // reports 20 and clears paying.
        EjyxServer.markPaid(EjyxServer.lastOrderId());
        click(screen, "ej_pay_paid_btn");
        Await.until(() -> !results.isEmpty());
        assertEquals(20, results.get(0).getResultCode());
        assertFalse(AppConfig.paying);
    }

    /** Unpaid 21, closed 22, an unknown product 21 with its message and no pay screen. */
    @Test
    public void unpaidCancelledAndUnknownProduct() {
        register();
        List<PayResult> results = new ArrayList<>();
        // A null product still opens the pay screen; without markPaid, the paid button reports 21
        // with the not-paid message.
        EjPayActivity screen = pay(null, results);
        placeOrder(screen);
        click(screen, "ej_pay_paid_btn");
        Await.until(() -> results.size() == 1);
        assertEquals(21, results.get(0).getResultCode());
        assertEquals(string("ej_msg_pay_not_paid"), results.get(0).getMsg());

        // A second order closed from its screen reports 22.
        click(pay(null, results), "ej_close_iv");
        Await.until(() -> results.size() == 2);
        assertEquals(22, results.get(1).getResultCode());

        // An unknown product reports 21 with the product-missing message and opens no screen.
        assertNull(pay("nope", results));
        Await.until(() -> results.size() == 3);
        assertEquals(21, results.get(2).getResultCode());
        assertEquals(string("ej_msg_pay_product_not_exist"), results.get(2).getMsg());
    }
}
