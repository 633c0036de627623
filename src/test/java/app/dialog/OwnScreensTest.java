/*
 * Robolectric tests that drive the SDK's own screens the way the game does, through SDKEntry: the
 * privacy policy page, quick and phone register, login with a saved account, password reset,
 * server answers that cannot be parsed, and the exit dialog. Each test finds views by resource
 * name, taps them, waits on the main looper or with Await for server answers, then checks toasts,
 * whether a dialog is showing, AppConfig.userId and what the login callback wrote to results.
 * Failure paths are forced by pointing AppConfig.apiHost at a closed port or at an HTML page;
 * ScreenTest.tearDown clears it again.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralvalix.sdk.callback.UserPolicyCallback;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.yyrh.YyrhServer;
import testutil.Await;
import web.WebDialog;

public class OwnScreensTest extends ScreenTest {
    /** the stand-in answers any .html path with a page, not JSON */
    private static final String NOT_JSON = YyrhServer.BASE_URL + "/error.html?";

    /** Y2: the agreement page; agree and disagree reach the game, an unreachable server or an answer that is not JSON is an error. */
    @Test
    public void privacyPolicyAgreeOrDisagree() {
        // Collects the policy answers in order, so the final assertion checks both which callbacks
        // ran and their sequence.
        List<String> answers = new ArrayList<>();
        UserPolicyCallback callback = new UserPolicyCallback() {
            public void onAgree() { answers.add("agree"); }
            public void onDisagree() { answers.add("disagree"); }
            public void onHide() { answers.add("hide"); }
            public void onError() { answers.add("error"); }
        };
        // Each pass opens the page anew; the wait needs the latest dialog to be a showing
        // PrivacyPolicyDialog so the second pass does not pick up the page the first one closed.
        for (String button : new String[]{"btn_agree", "btn_disagree"}) {
            sdk.showPrivacyPolicy(game, callback);
            Await.until(() -> ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog page = ShadowDialog.getLatestDialog();
            assertTrue(shadowOf((WebView) view(page, "wb_user_info")).getLastLoadedUrl().startsWith(YyrhServer.BASE_URL + "/agreement.html"));
            // Not cancelable, so the back key cannot close the page without an agree or disagree.
            assertFalse(shadowOf(page).isCancelable());
            tap(page, button);
            assertFalse(page.isShowing());
        }
        // Nothing listens on port 1 of loopback, so the connection is refused and the page never
        // opens; the test waits only for a third answer.
        AppConfig.apiHost = "http://127.0.0.1:1";
        sdk.showPrivacyPolicy(game, callback);
        Await.until(() -> answers.size() == 3);
        // An HTML body where JSON is expected must also end in onError, making the fourth answer.
        AppConfig.apiHost = NOT_JSON;
        sdk.showPrivacyPolicy(game, callback);
        Await.until(() -> answers.size() == 4);
        // No hide appears, because every pass here either showed the page or failed.
        assertEquals(List.of("agree", "disagree", "error", "error"), answers);
    }

    /**
     * Y5: quick register (its agreement page on the way); the game gets the token, the account is
     * kept, and it is not real-named (Y12).
     */
    @Test
    public void registerGivesTheToken() {
        BaseDialog dialog = openLogin();
        tap(dialog, "yyrh_reg_btn");
        // The register screen comes with an account name already filled in; it is kept to compare
        // with AppConfig.userId once the token arrives.
        String account = text(dialog, "reg_account_edit");
        // On the register screen tv_tip opens the agreement WebDialog, whose title sits in a view
        // of the same name.
        tap(dialog, "tv_tip");
        WebDialog page = (WebDialog) ShadowDialog.getLatestDialog();
        assertEquals("用户服务协议", text(page, "tv_tip"));
        WebView web = view(page, "pb_wb_progressbar");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(AppConfig.h5BaseUrl + "/protocol.html?gcp_code="));
        // Drives the chrome client's progress by hand and expects the WebView's first child, a
        // progress bar, to follow it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        assertEquals(50, ((ProgressBar) web.getChildAt(0)).getProgress());
        tap(page, "iv_reback_close");
        assertFalse(page.isShowing());
        ((CheckBox) view(dialog, "cb_register")).setChecked(true);
        tap(dialog, "reg_compete_btn");
        // Register answers through the game's login callback, so a successful register shows up in
        // results as a token.
        Await.until(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("token "));
        assertFalse(dialog.isShowing());
        assertEquals(account, AppConfig.userId);
        assertEquals(str("yyrh_register_screen_tip"), ShadowToast.getTextOfLatestToast());

        // Y12: the server holds no real-name record of the new account
        String[] realName = new String[1];
        // The callback's two values are joined with a space, so an empty birthday leaves "false "
        // with a trailing space.
        sdk.getRealNameInfo(game, (ok, birthday) -> realName[0] = ok + " " + birthday);
        Await.until(() -> realName[0] != null);
        assertEquals("false ", realName[0]);
    }

    /** Y5 rules: the agreement ticked, an account of 6–20 characters not all digits, a password of 6–20. */
    @Test
    public void registerChecksItsFields() {
        BaseDialog dialog = openLogin();
        tap(dialog, "yyrh_reg_btn");
        // The checks stop at the first failure in order: agreement ticked, account not all digits,
        // account length, password length.
        tapExpecting(dialog, "reg_compete_btn", "yyrh_pls_checked_reg_tip");
        ((CheckBox) view(dialog, "cb_register")).setChecked(true);
        // Eight digits is a valid length, so only the not-all-digits rule can fail.
        type(dialog, "reg_account_edit", "12345678");
        tapExpecting(dialog, "reg_compete_btn", "yyrh_acount_not_only_number");
        // abc12 has 5 characters, one under the minimum of 6.
        type(dialog, "reg_account_edit", "abc12");
        tapExpecting(dialog, "reg_compete_btn", "yyrh_regist_account_error");
        type(dialog, "reg_account_edit", "abcdef");
        // 21 characters, one over the maximum of 20, while the account abcdef now passes.
        type(dialog, "reg_pwd_edit", "123456789012345678901");
        tapExpecting(dialog, "reg_compete_btn", "yyrh_regist_pwd_error");
        // Every failed check stopped before the server, so the callback heard nothing.
        assertTrue(results.isEmpty());
        tap(dialog, "reg_back_btn");
        // Back returns to the login screen, recognised by its enter button.
        assertNotNull(view(dialog, "yyrh_enter_btn"));
    }

    /** Y4: the saved account is offered (list, show password) and logs in with the server's token. */
    @Test
    public void loginWithTheSavedAccount() {
        // Registering first leaves a saved account for the login screen to offer.
        String account = register();
        BaseDialog dialog = openLogin();
        assertEquals(account, text(dialog, "yyrh_user_edit"));
        String password = text(dialog, "yyrh_pwd_edit");
        // Emptying both fields shows that picking from the list is what refills them.
        type(dialog, "yyrh_user_edit", "");
        type(dialog, "yyrh_pwd_edit", "");
        tap(dialog, "down_btn");
        ListView list = view(dialog, "account_listview");
        assertEquals(View.VISIBLE, list.getVisibility());
        // Exactly one entry: the account saved by register().
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(account, text(dialog, "yyrh_user_edit"));
        assertEquals(password, text(dialog, "yyrh_pwd_edit"));

        EditText pwd = view(dialog, "yyrh_pwd_edit");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The eye button switches the password from hidden to shown.
        tap(dialog, "down_eye_btn");
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        tap(dialog, "yyrh_enter_btn");
        // The enter button is disabled while the login request is out, so a second tap cannot send
        // another.
        assertFalse(view(dialog, "yyrh_enter_btn").isEnabled());
        Await.until(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("token "));
        assertFalse(dialog.isShowing());
        assertEquals(account, AppConfig.userId);
    }

    /** Y4 rules: both fields given and at least 6 characters; a wrong password fails with the server's word. */
    @Test
    public void loginChecksItsFields() {
        BaseDialog dialog = openLogin();
        type(dialog, "yyrh_user_edit", "");
        // An empty account is rejected before either length check runs.
        tapExpecting(dialog, "yyrh_enter_btn", "yyrh_band_need_account");
        type(dialog, "yyrh_user_edit", "abc12");
        type(dialog, "yyrh_pwd_edit", "secret1");
        // abc12 is 5 characters, so the account limit trips even with a valid password.
        tapExpecting(dialog, "yyrh_enter_btn", "yyrh_account_limit_6");
        type(dialog, "yyrh_user_edit", "abcdef");
        type(dialog, "yyrh_pwd_edit", "12345");
        // 12345 is 5 characters, so now the password limit trips.
        tapExpecting(dialog, "yyrh_enter_btn", "yyrh_pwd_limit_6");
        assertTrue(results.isEmpty());
        // A well-formed but wrong password does reach the server; its message comes back both in
        // the callback and as a toast, and the dialog stays open for another try.
        type(dialog, "yyrh_pwd_edit", "wrong12");
        tap(dialog, "yyrh_enter_btn");
        Await.until(() -> !results.isEmpty());
        assertEquals("failed 账号或密码错误", results.get(0));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    /** Y6: phone register with the SMS code (checks first); the phone becomes the account. */
    @Test
    public void phoneRegisterWithTheSmsCode() {
        String phone = phoneRegister();
        assertEquals(phone, AppConfig.userId);
    }

    private String phoneRegister() {
        BaseDialog dialog = openLogin();
        tap(dialog, "yyrh_reg_btn");
        tap(dialog, "reg_phone_btn");
        // 139 followed by eight digits: for a non-negative nanoTime the remainder lies in 0 to
        // 89,999,999, so adding 10,000,000 keeps eight digits and the phone eleven, and each call
        // gets a new number.
        String phone = "139" + (10_000_000 + System.nanoTime() % 90_000_000);
        // 139123 is too short to be a phone, so the code request is refused locally.
        type(dialog, "et_user_phone", "139123");
        tapExpecting(dialog, "btn_get_code", "yyrh_pls_input_right_phone");
        type(dialog, "et_user_phone", phone);
        tap(dialog, "btn_get_code");
        Await.until(() -> str("yyrh_send_code_success").equals(ShadowToast.getTextOfLatestToast()));
        // Once a code is sent the button stays disabled, so codes cannot be asked for again at
        // once.
        assertFalse(view(dialog, "btn_get_code").isEnabled());
        type(dialog, "et_user_pwd", "secret1");
        // A two-digit code fails the local check before the server sees it.
        type(dialog, "et_user_code", "12");
        tapExpecting(dialog, "et_reg_compete_btn", "yyrh_pls_input_right_code");
        // YyrhServer.lastCode returns the code the server issued for this phone and purpose, here
        // register.
        type(dialog, "et_user_code", YyrhServer.lastCode(phone, "register"));
        // With a valid code the agreement tick is still checked before sending.
        tapExpecting(dialog, "et_reg_compete_btn", "yyrh_pls_checked_reg_tip");
        ((CheckBox) view(dialog, "cb_register")).setChecked(true);
        tap(dialog, "et_reg_compete_btn");
        Await.until(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("token "));
        // Cleared so a caller starts with an empty results list.
        results.clear();
        return phone;
    }

    /** Y7: a new password set with the SMS code; back on the login screen it logs in. */
    @Test
    public void forgotPasswordSetsANewOne() {
        String phone = phoneRegister();
        BaseDialog dialog = openLogin();
        tap(dialog, "yyrh_forget_pwd_btn");
        type(dialog, "et_user_phone", phone);
        tap(dialog, "btn_get_code");
        // The reset code is issued under modify_pwd, separate from the register code of the same
        // phone.
        Await.until(() -> YyrhServer.lastCode(phone, "modify_pwd") != null);
        type(dialog, "et_user_code", YyrhServer.lastCode(phone, "modify_pwd"));
        type(dialog, "et_user_pwd", "newpass1");
        tap(dialog, "reg_compete_btn");
        // A successful reset returns to the login screen with the phone and the new password
        // filled in.
        Await.until(() -> view(dialog, "yyrh_enter_btn") != null);
        assertEquals("密码已修改", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, text(dialog, "yyrh_user_edit"));
        assertEquals("newpass1", text(dialog, "yyrh_pwd_edit"));
        tap(dialog, "yyrh_enter_btn");
        Await.until(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("token "));
    }

    /** Y4–Y7 rules: an answer that is not JSON fails login, register, phone register and the password reset. */
    @Test
    public void answersThatAreNotJsonFail() {
        BaseDialog dialog = openLogin();
        // Switched only after openLogin, so the login screen itself opened normally.
        AppConfig.apiHost = NOT_JSON;
        type(dialog, "yyrh_user_edit", "abcdef");
        type(dialog, "yyrh_pwd_edit", "secret1");
        tap(dialog, "yyrh_enter_btn");
        Await.until(() -> !results.isEmpty());
        assertEquals("failed 登录失败", results.get(0));
        tap(dialog, "yyrh_reg_btn");
        ((CheckBox) view(dialog, "cb_register")).setChecked(true);
        tap(dialog, "reg_compete_btn");
        // Register fails with its own toast and sends nothing to the game's callback.
        Await.until(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        tap(dialog, "reg_phone_btn");
        type(dialog, "et_user_phone", "13900000000");
        type(dialog, "et_user_code", "1234");
        type(dialog, "et_user_pwd", "secret1");
        ((CheckBox) view(dialog, "cb_register")).setChecked(true);
        tap(dialog, "et_reg_compete_btn");
        Await.until(() -> "手机注册失败".equals(ShadowToast.getTextOfLatestToast()));
        tap(dialog, "close_btn");
        tap(dialog, "reg_back_btn");
        tap(dialog, "yyrh_forget_pwd_btn");
        type(dialog, "et_user_phone", "13900000000");
        type(dialog, "et_user_code", "1234");
        type(dialog, "et_user_pwd", "newpass1");
        // Cleared so the count below holds only the toast of this tap.
        ShadowToast.reset();
        tap(dialog, "reg_compete_btn");
        Await.until(() -> ShadowToast.shownToastCount() == 1);
        assertNotNull(view(dialog, "btn_get_code")); // still the reset screen
    }

    /** Y9: the exit dialog; cancel stays in the game, confirm exits. */
    @Test
    public void exitDialogAsksFirst() {
        boolean[] exit = new boolean[1];
        // The exit callback gets true only when the player confirms.
        sdk.exitGame(game, b -> exit[0] = b);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves the flag false.
        tap(dialog, "find_pwd_cancel_btn");
        assertFalse(dialog.isShowing());
        assertFalse(exit[0]);
        sdk.exitGame(game, b -> exit[0] = b);
        tap(ShadowDialog.getLatestDialog(), "find_pwd_confirm_btn");
        assertTrue(exit[0]);
    }
}
