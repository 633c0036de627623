/*
 * Tests drive EJYXApi.getRealNameInfo and the EjCertificationActivity that FusionSdk.certification
 * opens, for a user made by register. realNameInfo waits for the asynchronous callback and returns
 * its RealNameResult. certification records each CertificationCallback outcome as a tag string in
 * outcomes, so assertions follow the order in which results arrive. The lookup codes 50, 51 and 52
 * are checked after certifying, before certifying and for an unknown uid.
 */
package com.galrelor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrelor.EjyxTestSupport;
import com.galrelor.activity.EjCertificationActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.config.AppConfig;
import com.galrelor.listener.CertificationCallback;
import com.galrelor.model.result.RealNameResult;
import com.galrelor.sdk.FusionSdk;
import com.galrelor.utils.WrapStringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testutil.Await;

/** E7: real-name lookup (50/51/52) and certification through EjCertificationActivity. */
@RunWith(RobolectricTestRunner.class)
public class RealNameCertificationTest extends EjyxTestSupport {
    /**
     * Shared by every certification screen opened in one test; entries are appended in callback
     * order, so a second screen's outcome lands at index 1.
     */
    private final List<String> outcomes = new ArrayList<>();

    private RealNameResult realNameInfo() {
        RealNameResult[] result = new RealNameResult[1];
        // The one-element array lets the lambda hand back the result; the wait spins until the
        // callback has run.
        EJYXApi.getRealNameInfo(game, r -> result[0] = r);
        Await.until(() -> result[0] != null);
        return result[0];
    }

    /** Started as the play timer starts it. */
    private EjCertificationActivity certification() {
        // onFailed keeps the server's message after "failed ", so tests can compare the exact
        // refusal text.
        FusionSdk.getInstance().certification(game, true, new CertificationCallback() {
            @Override
            public void onSucceeded(boolean isAdult) {
                outcomes.add(isAdult ? "adult" : "minor");
            }

            @Override
            public void onFailed(String errorMsg) {
                outcomes.add("failed " + errorMsg);
            }

            @Override
            public void onCanceled() {
                outcomes.add("canceled");
            }
        });
        // opened returns the started activity so the test can type into and click its views.
        return opened(EjCertificationActivity.class);
    }

    @Test
    public void certifyThenRealNameIsKnown() {
        register("", "");
        // Before certifying, a user registered without real name gets 51.
        assertEquals(51, realNameInfo().getResultCode());

        EjCertificationActivity screen = certification();
        // Submitting with empty fields only shows the non-null toast and adds nothing to outcomes,
        // so the later wait is not ended early.
        click(screen, "ej_certification_submit_btn");
        assertEquals(WrapStringUtil.getString("ej_msg_real_name_nonnull"), ShadowToast.getTextOfLatestToast());
        type(screen, "ej_certification_real_name_et", "李四");
        type(screen, "ej_certification_id_number_et", "110101199001011234");
        click(screen, "ej_certification_submit_btn");
        Await.until(() -> !outcomes.isEmpty());
        assertEquals("adult", outcomes.get(0));
        // A successful submit finishes the screen.
        assertTrue(screen.isFinishing());

        RealNameResult result = realNameInfo();
        assertEquals(50, result.getResultCode());
        // The age is checked as a lower bound, so the assertion keeps holding as time passes.
        assertTrue(result.getAge() >= 36);
    }

    /** A refused id number fails, closing the screen cancels, an unknown user gets 52. */
    @Test
    public void refusedCancelledAndUnknownUser() {
        register("", "");
        EjCertificationActivity screen = certification();
        type(screen, "ej_certification_real_name_et", "李四");
        // A five-digit id number is refused and reported through onFailed with the server's
        // message.
        type(screen, "ej_certification_id_number_et", "12345");
        click(screen, "ej_certification_submit_btn");
        Await.until(() -> !outcomes.isEmpty());
        assertEquals("failed 身份证号错误", outcomes.get(0));

        // A second screen reports to the same list; tapping close yields onCanceled as the second
        // entry.
        click(certification(), "ej_close_iv");
        Await.until(() -> outcomes.size() == 2);
        assertEquals("canceled", outcomes.get(1));

        // Switching to a uid that was never registered makes the lookup treat the caller as not
        // logged in.
        AppConfig.setUid("nobody");
        RealNameResult result = realNameInfo();
        assertEquals(52, result.getResultCode());
        assertEquals("未登录", result.getMsg());
    }
}
