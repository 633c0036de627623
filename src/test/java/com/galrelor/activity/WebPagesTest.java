/*
 * Checks that the web screens and the floating drawer load their URLs and expose a JsInterface
 * under CommonWebView.JS_BRIDGE_NAME, then calls bridge methods directly as a page's script would.
 * Users are registered through the support helper, and the drawer is found as the last window
 * added. Portrait uploads are followed through to the size the server records.
 */
package com.galrelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galrelor.EjyxTestSupport;
import com.galrelor.common.EJYXApi;
import com.galrelor.config.AppConfig;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.JsInterface;
import com.galrelor.widget.CommonWebView;
import com.galrelor.widget.WebDrawerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import stubs.ejyx.EjyxServer;
import testutil.Await;

/** E9: the web screens and the drawer, their pages' JS bridge (JsInterface). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends EjyxTestSupport {

    private static ShadowWebView web(Activity screen) {
        // The shadow of the page view inside the given screen.
        return shadowOf((CommonWebView) screen.findViewById(id("ej_web_view")));
    }

    @Test
    public void webActivityShowsPageWithBridge() {
        EjWebActivity.startAction(game, EjyxServer.BASE_URL + "page/help");
        ShadowWebView web = web(opened(EjWebActivity.class));
        assertEquals(EjyxServer.BASE_URL + "page/help", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface(CommonWebView.JS_BRIDGE_NAME) instanceof JsInterface);

        // A link no app on the device opens is dropped.
        shadowOf(game.getApplication()).checkActivities(true);
        JsInterface bridge = (JsInterface) web.getJavascriptInterface(CommonWebView.JS_BRIDGE_NAME);
        bridge.JavascriptGoToout("market://details?id=com.example.game");
        bridge.JavascriptToDown("market://details?id=com.example.game");
    }

    /**
     * After login a user without a real name gets the real-name page (E7); its answer "true"
     * closes it and starts the play timer.
     */
    @Test
    public void realNamePageAnswersThroughBridge() {
        RequestResult<?> result = register("", "");
        LoginInfo login = (LoginInfo) result.getData();
        // Handing the register result to the SDK's loginSuccess callback acts as a login; the user
        // was registered with an empty real name and id number.
        OfficialSdk.getInstance().getSdkCallbacks().loginSuccess(result);
        EjWebDialogActivity screen = opened(EjWebDialogActivity.class);
        ShadowWebView web = web(screen);
        // The dialog loads the login's valid URL.
        assertEquals(login.getValid(), web.getLastLoadedUrl());
        View back = screen.findViewById(id("ej_back_iv"));
        // With one page in history the back button stays hidden; after two more entries and
        // another load, clicking it calls goBack once in the web view.
        web.performSuccessfulPageLoadClientCallbacks();
        assertEquals(View.GONE, back.getVisibility());
        web.pushEntryToHistory(login.getValid() + "&step=2");
        web.pushEntryToHistory(login.getValid() + "&step=3");
        web.performSuccessfulPageLoadClientCallbacks();
        click(back);
        assertEquals(1, web.getGoBackInvocations());

        ((JsInterface) web.getJavascriptInterface(CommonWebView.JS_BRIDGE_NAME)).JavaScriptRealNameResult("true");
        assertTrue(screen.isFinishing());
        // The play timer records the uid in the "play_timer" preferences, which is the sign that
        // it started.
        String key = AppConfig.getUid();
        Await.until(() -> game.getSharedPreferences("play_timer", 0).contains(key));
    }

    /** The drawer's user page uploads a portrait, then sends the user to the login screen. */
    @Test
    public void drawerPageUploadsPortraitAndJumpsToLogin() throws Exception {
        register("王五", "110101199001011234");
        WebDrawerManager.show(game, AppConfig.getFloatUrl());
        // The drawer is the last window added, confirmed by its id.
        View drawer = windows().get(windows().size() - 1);
        assertEquals(id("ej_drawer"), drawer.getId());
        CommonWebView page = drawer.findViewById(id("ej_web_view"));
        JsInterface bridge = (JsInterface) shadowOf(page).getJavascriptInterface(CommonWebView.JS_BRIDGE_NAME);

        // The drawer page's bridge starts a content pick from the game activity; the result goes
        // back through EJYXApi.onActivityResult with the request code the SDK used and a 1234-byte
        // file, and the server records that size.
        bridge.JavascriptUploadPortrait();
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File image = File.createTempFile("portrait", ".jpg");
        Files.write(image.toPath(), new byte[1234]);
        EJYXApi.onActivityResult(game, pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Await.until(() -> EjyxServer.portraitSize(AppConfig.getUid()) != null);
        assertEquals(1234, (int) EjyxServer.portraitSize(AppConfig.getUid()));

        // Jumping to login removes the drawer window and starts EjLoginActivity.
        bridge.JavaScriptToJumpLogin();
        Await.until(() -> !windows().contains(drawer));
        started(EjLoginActivity.class);
    }

    /** The user page opened from the drawer's page takes the pick itself; the drawer reloads. */
    @Test
    public void userPageUploadsPortraitAndReloadsDrawer() throws Exception {
        register("王五", "110101199001011234");
        WebDrawerManager.show(game, AppConfig.getFloatUrl());
        CommonWebView drawerPage = windows().get(windows().size() - 1).findViewById(id("ej_web_view"));
        ((JsInterface) shadowOf(drawerPage).getJavascriptInterface(CommonWebView.JS_BRIDGE_NAME)).JavaScriptToJumppassword();
        EjWebDialogActivity screen = opened(EjWebDialogActivity.class);
        assertEquals(AppConfig.getUserInfoUrl(), web(screen).getLastLoadedUrl());

        ((JsInterface) web(screen).getJavascriptInterface(CommonWebView.JS_BRIDGE_NAME)).JavascriptUploadPortrait();
        // This time the pick is started from the dialog screen itself, and its result is fed back
        // to that activity rather than through EJYXApi; after the upload the drawer page reloads
        // once.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        File image = File.createTempFile("portrait", ".jpg");
        Files.write(image.toPath(), new byte[2345]);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Await.until(() -> shadowOf(drawerPage).getReloadInvocations() == 1);
        assertEquals(2345, (int) EjyxServer.portraitSize(AppConfig.getUid()));
    }
}
