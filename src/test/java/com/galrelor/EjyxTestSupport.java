/*
 * Base of the EJYX tests: before each test it starts EjyxServer, destroys any floating window left
 * from an earlier test, opens a plain game activity and initializes the SDK with appId "1001",
 * failing with the init message unless the code is 0. After each test it stops the play timer. The
 * helpers find activities the SDK started, build them, and drive their views by resource-id name,
 * idling the main looper after each click so posted work runs before the test checks results.
 */
package com.galrelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrelor.common.EJYXApi;
import com.galrelor.core.FloatWindowManager;
import com.galrelor.core.PlayTimerManager;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.model.InitParams;
import com.galrelor.model.result.InitResult;
import com.galrelor.model.response.RequestResult;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubs.ejyx.EjyxServer;
import testutil.Await;

/** Helpers of the EJYX tests: an initialized SDK over a game activity. */
public abstract class EjyxTestSupport {
    protected Activity game;

    @Before
    public void setUpSdk() {
        EjyxServer.start();
        // FloatWindowManager is reached through getInstance, so its window would otherwise carry
        // over from a previous test.
        FloatWindowManager.getInstance().destroy();
        game = Robolectric.setupActivity(Activity.class);
        InitResult result = init("1001");
        assertEquals(result.getMsg(), 0, result.getResultCode());
    }

    protected InitResult init(String appId) {
        // A one-element array lets the lambda store the result while Await polls until it is set.
        InitResult[] result = new InitResult[1];
        InitParams params = new InitParams();
        params.appId = appId;
        params.appKey = "key";
        EJYXApi.init(game, params, r -> result[0] = r);
        Await.until(() -> result[0] != null);
        return result[0];
    }

    @After
    public void stopTimer() {
        // Stops the play timer a login may have started, so it does not keep running into the next
        // test.
        PlayTimerManager.getInstance().stop();
    }

    /** A new account, registered and logged in as the login screens do; its login result. */
    protected RequestResult<?> register(String realName, String idNumber) {
        Object[] result = new Object[1];
        // Registers through CommonApiRequest directly, bypassing the screens; "eb" plus up to ten
        // digits of nanoTime keeps the user name fresh.
        CommonApiRequest.getDefault().accountRegister(game, "eb" + System.nanoTime() % 10_000_000_000L,
                "secret1", realName, idNumber, false, new HttpRequestListener() {
                    @Override
                    public <T> void onResponse(RequestResult<T> r) {
                        result[0] = r;
                    }

                    @Override
                    public void onError(String message) {
                        // On error a String is stored, so the cast below throws ClassCastException
                        // and fails the test.
                        result[0] = message;
                    }
                });
        Await.until(() -> result[0] != null);
        return (RequestResult<?>) result[0];
    }

    /** The intent of the activity of that class the SDK started last. */
    public static Intent started(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        Await.until(() -> {
            Intent intent;
            // Drains every started intent queued so far and keeps the last one of the wanted
            // class; intents of other classes are consumed and lost to later calls.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The views the SDK added as windows of their own (the web drawer), the last on top. */
    protected List<View> windows() {
        // Reads the views held by Robolectric's window manager shadow.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    protected static <T extends Activity> T opened(Class<T> cls) {
        // Builds the activity from the intent the SDK started and takes it through setup, so it is
        // created, started and resumed before the test uses it.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    protected static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    protected static void click(View view) {
        view.performClick();
        // Idles the main looper so work posted by the click runs before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity screen, String id) {
        click(screen.findViewById(id(id)));
    }

    protected static void click(Dialog dialog, String id) {
        click(dialog.findViewById(id(id)));
    }

    protected static void type(Activity screen, String id, String text) {
        ((TextView) screen.findViewById(id(id))).setText(text);
    }

    protected static String text(Dialog dialog, String id) {
        // Unlike click, type and text do not idle the looper.
        return ((TextView) dialog.findViewById(id(id))).getText().toString();
    }
}
