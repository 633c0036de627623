package com.galrelor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galrelor.EjyxTestSupport;
import com.galrelor.common.EJYXApi;
import com.galrelor.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** E10: the float button follows the game's activity while a user is logged in; a tap opens the float page. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends EjyxTestSupport {

    private View floatButton() {
        return game.getWindow().getDecorView().findViewById(id("ej_float_logo_iv"));
    }

    @Test
    public void shownWhileLoggedIn() {
        AppConfig.logout();
        EJYXApi.onResume(game);
        assertNull(floatButton());

        register("王五", "110101199001011234");
        EJYXApi.onResume(game);
        // The server's init has news for the float page: the badge shows until the page is opened.
        View badge = game.getWindow().getDecorView().findViewById(id("ej_float_new_iv"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        click(floatButton());
        assertEquals(View.GONE, badge.getVisibility());
        List<View> windows = windows();
        CommonWebView page = windows.get(windows.size() - 1).findViewById(id("ej_web_view"));
        assertEquals(AppConfig.getFloatUrl(), shadowOf(page).getLastLoadedUrl());

        EJYXApi.onPause(game);
        assertNull(floatButton());
    }
}
