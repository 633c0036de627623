/*
 * The shared setup is overridden so the server publishes version 1.2 as forced before the SDK
 * starts. It waits for the resulting AppUpdateDialog, then publishes 1.1 unforced again. The test
 * checks the dialog's page URL, its hidden close view and that it cannot be cancelled.
 */
package com.galrelor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.galrelor.EjyxTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.ejyx.EjyxServer;
import testutil.Await;

/** E11: after init the SDK asks for updates; a forced new version shows its page with no way to close it. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends EjyxTestSupport {

    @Before
    @Override
    public void setUpSdk() {
        // Publishing before super.setUpSdk means the update check made during init sees a forced
        // 1.2.
        EjyxServer.publishVersion("1.2", true);
        try {
            super.setUpSdk();
            Await.until(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        } finally {
            // Kept in finally so that even a timed-out wait puts back 1.1 unforced for later tests
            // sharing the server.
            EjyxServer.publishVersion("1.1", false);
        }
    }

    @Test
    public void forcedUpdateShowsItsPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        CommonWebView page = dialog.findViewById(id("ej_update_web_view"));
        // The page URL carries the published version as a query parameter.
        assertEquals(EjyxServer.BASE_URL + "page/update?version=1.2", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, dialog.findViewById(id("ej_update_close_tv")).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
