/*
 * Checks that EJYXApi.share opens EjShareActivity and reports each outcome into results, using the
 * SDK initialized by EjyxTestSupport. A message shows its content and an image shows its title;
 * pushing and going back give 40 and 42. A bare ShareInfo gives 41 as soon as its screen is built,
 * with no click.
 */
package com.galrelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galrelor.EjyxTestSupport;
import com.galrelor.common.EJYXApi;
import com.galrelor.model.ShareImage;
import com.galrelor.model.ShareInfo;
import com.galrelor.model.ShareMessage;
import com.galrelor.model.result.ShareResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testutil.Await;

/** E8: EJYXApi.share opens the share screen with its page; pushed 40, closed 42, nothing to share 41. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends EjyxTestSupport {
    private final List<ShareResult> results = new ArrayList<>();

    private void share(ShareInfo info) {
        // Every share result is appended to results in arrival order.
        EJYXApi.share(game, info, results::add);
    }

    @Test
    public void messageIsPushed() {
        ShareMessage message = new ShareMessage();
        message.title = "邀请";
        message.content = "一起来玩";
        message.url = "http://127.0.0.1/invite";
        share(message);
        EjShareActivity screen = opened(EjShareActivity.class);
        assertEquals("一起来玩", ((TextView) screen.findViewById(id("ej_share_content_tv"))).getText().toString());
        click(screen, "ej_share_push_tv");
        Await.until(() -> !results.isEmpty());
        assertEquals(40, results.get(0).getResultCode());
        // Pushing also finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void imageClosedAndUnknownShare() {
        ShareImage image = new ShareImage();
        image.title = "截图";
        share(image);
        EjShareActivity screen = opened(EjShareActivity.class);
        assertEquals("截图", ((TextView) screen.findViewById(id("ej_share_title_tv"))).getText().toString());
        click(screen, "ej_share_back_iv");
        Await.until(() -> results.size() == 1);
        assertEquals(42, results.get(0).getResultCode());

        share(new ShareInfo());
        // The bare ShareInfo reports 41 merely because its screen was built.
        opened(EjShareActivity.class);
        Await.until(() -> results.size() == 2);
        assertEquals(41, results.get(1).getResultCode());
    }
}
