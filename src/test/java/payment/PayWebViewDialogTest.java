/*
 * Checks the pay page dialog from order to result: after registering and reporting a role, pay()
 * places an order whose callback appends to paid, and the test acts as the page's script by
 * calling its JavaScript bridge directly. The first round closes the page unpaid and expects a
 * failure; the second follows a payment app's link, marks the order paid on the server and expects
 * success. paid is cleared between rounds because each round's callback appends to the same list.
 */
package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralvalix.constant.RoleInfo;
import com.ralvalix.sdk.callback.PayCallback;
import com.ralvalix.ui.PageJsInteraction;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dialog.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.yyrh.YyrhServer;
import testutil.Await;

public class PayWebViewDialogTest extends ScreenTest {
    private final List<String> paid = new ArrayList<>();

    /** Y10: the order's pay page; closed unpaid the game hears a failure, once paid a success. */
    @Test
    public void payPageAsksTheOrderWhenItCloses() throws Exception {
        register();
        RoleInfo role = new RoleInfo();
        role.setRoleCreateTime("1700000000");
        sdk.upLoadRoleInfo("UPLOADTYPE_ENTERGAME", game, role);

        PayWebViewDialog page = pay();
        WebView web = view(page, "wb_with_xd");
        // The page's address carries the id of the order the server issued last, so it must be
        // read after pay() has returned.
        assertEquals(YyrhServer.BASE_URL + "/pay.html?order_id=" + YyrhServer.lastOrderId, shadowOf(web).getLastLoadedUrl());
        // the page's script tells its order and closes, on the WebView's own thread
        PageJsInteraction js = (PageJsInteraction) shadowOf(web).getJavascriptInterface("yyrhsdk");
        Thread script = new Thread(() -> {
            js.showPayOrder(YyrhServer.lastOrderId);
            js.closeZf();
        });
        // join makes both bridge calls finish before the looper is idled, so whatever they post is
        // run by Await.until.
        script.start();
        script.join();
        Await.until(() -> !paid.isEmpty());
        // The callback text is the assertion message, so a wrong result shows what the SDK
        // reported.
        assertTrue(paid.get(0), paid.get(0).startsWith("failed"));
        assertFalse(page.isShowing());

        paid.clear();
        page = pay();
        web = view(page, "wb_with_xd");
        ((PageJsInteraction) shadowOf(web).getJavascriptInterface("yyrhsdk")).showPayOrder(YyrhServer.lastOrderId);
        // Runs what showPayOrder posted before any link is followed.
        ShadowLooper.idleMainLooper();
        // a payment app's link opens that app
        String data = URLEncoder.encode("{\"code_url\":\"weixin://wxpay/bizpayurl?pr=abc\"}", StandardCharsets.UTF_8);
        // True means the client handled the yyrhsdk link itself rather than loading it; its data
        // parameter is URL-encoded JSON whose code_url is the payment app's link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yyrhsdk://pay?data=" + data));
        assertEquals("weixin://wxpay/bizpayurl?pr=abc", shadowOf(game).getNextStartedActivity().getDataString());
        YyrhServer.markPaid(YyrhServer.lastOrderId);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yyrhsdk://pay_success"));
        Await.until(() -> !paid.isEmpty());
        assertEquals("paid", paid.get(0));
    }

    /**
     * Builds an order with a fresh game_no from nanoTime, so the two calls send different game
     * numbers, and waits until the latest dialog is a showing PayWebViewDialog, which it returns.
     */
    private PayWebViewDialog pay() {
        HashMap<String, Object> order = new HashMap<>();
        order.put("game_no", "cp" + System.nanoTime());
        order.put("pay_money", "600");
        order.put("server_id", "s1");
        order.put("server_name", "Server 1");
        order.put("role_id", "r1");
        order.put("role_name", "hero");
        order.put("role_level", "10");
        order.put("ext", "x");
        order.put("order_desc", "60 Gold");
        order.put("productId", "gold60");
        sdk.pay(order, new PayCallback() {
            public void onPaySuccess(String s) { paid.add("paid"); }
            public void onPayFailed(String s) { paid.add("failed " + s); }
        }, game);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof PayWebViewDialog && ShadowDialog.getLatestDialog().isShowing());
        return (PayWebViewDialog) ShadowDialog.getLatestDialog();
    }
}
