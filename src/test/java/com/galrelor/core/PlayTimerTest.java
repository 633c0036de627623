/*
 * Robolectric tests drive PlayTimerManager for a user made by register, either by seeding the
 * stored play time and calling start or by calling onClock directly. Each test then waits for the
 * server's refusal to show as a dialog whose message view holds the expected text. The helpers
 * prefs and playTime read the SharedPreferences file "play_timer". In that file, the entry keyed
 * by the current uid holds JSON with a time count. The logouts field counts onLogout calls from
 * the UserCallback that minorIsLoggedOut registers.
 */
package com.galrelor.core;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.galrelor.EjyxTestSupport;
import com.galrelor.activity.EjCertificationActivity;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.common.ActivityManager;
import com.galrelor.common.EJYXApi;
import com.galrelor.config.AppConfig;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.listener.UserCallback;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.result.LoginResult;
import com.galrelor.utils.WrapStringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import testutil.Await;

/** E12: play time counted per day, uploaded at 600 s; the server's 201/202/203 lead to their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PlayTimerTest extends EjyxTestSupport {
    /**
     * Incremented only by the UserCallback in minorIsLoggedOut; that test waits until it reaches
     * exactly 1 after the refusal dialog's button is clicked.
     */
    private int logouts;

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE. The tests both seed play time into this file and read it
        // back from here, so this name is their only view of the timer's stored state.
        return game.getSharedPreferences("play_timer", 0);
    }

    private int playTime() {
        // When the uid has no entry, the default JSON yields 0. The regex keeps only the digits
        // after "time":, e.g. {"date":"...","time":600} becomes "600" and parses to 600. If
        // nothing matched, replaceAll would return the whole string and parseInt would throw.
        String json = prefs().getString(AppConfig.getUid(), "{\"time\":0}");
        return Integer.parseInt(json.replaceAll(".*\"time\":(\\d+).*", "$1"));
    }

    /** The non-cancelable dialog with the server's refusal. */
    private Dialog refusal(String message) {
        // The message must match exactly and the dialog must be showing, so an older dialog or one
        // with another message does not end the wait.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(text(ShadowDialog.getLatestDialog(), "ej_dialog_message_tv")));
        return ShadowDialog.getLatestDialog();
    }

    /** 600 s played today: the next second uploads; no real name yet (201) until certified as adult. */
    @Test
    public void clockUploadsAndRealNameRestartsIt() {
        // Empty real name and id number give a user without real-name data, which this test
        // expects the upload to refuse with code 201.
        register("", "");
        // The yyyy-MM-dd pattern gives today's date, so the seeded count is taken as today's
        // rather than an earlier day's.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date());
        // Seeding 600 and committing synchronously before start means the first tick pushes the
        // count past 600 and uploads, so the refusal comes without playing ten minutes.
        prefs().edit().putString(AppConfig.getUid(), "{\"date\":\"" + today + "\",\"time\":600}").commit();
        PlayTimerManager.getInstance().start();

        Dialog dialog = refusal("请完成实名认证后继续游戏");
        assertEquals(WrapStringUtil.getString("ej_text_real_name"), text(dialog, "ej_dialog_positive_btn"));
        // Records the count at the refusal; the final wait only passes once the count grows past
        // it, showing that the timer resumed after certification.
        int stoppedAt = playTime();
        click(dialog, "ej_dialog_positive_btn");
        EjCertificationActivity screen = opened(EjCertificationActivity.class);
        type(screen, "ej_certification_real_name_et", "王五");
        type(screen, "ej_certification_id_number_et", "110101199001011234");
        click(screen, "ej_certification_submit_btn");
        // An adult plays on: the timer counts again.
        Await.until(() -> playTime() > stoppedAt);
    }

    /** 202: the session ended on the server, the user logs in again. */
    @Test
    public void expiredSessionLogsInAgain() {
        // Registered with real name and id number, so the later refusal comes from the ended
        // session and not from missing real-name data.
        register("王五", "110101199001011234");
        boolean[] out = new boolean[1];
        // Logging out on the server ends the session there, so the next tick is answered with 202.
        CommonApiRequest.getDefault().logout(game, new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                out[0] = true;
            }

            @Override
            public void onError(String message) {
            }
        });
        // Only onResponse sets the flag; a failed logout leaves it false and the wait times out
        // instead of going on.
        Await.until(() -> out[0]);
        // One tick is driven directly, without calling start.
        PlayTimerManager.getInstance().onClock();
        Dialog dialog = refusal("登录已失效，请重新登录");
        click(dialog, "ej_dialog_positive_btn");
        // started checks that the positive button launched EjLoginActivity.
        started(EjLoginActivity.class);
    }

    /** 203: a minor is logged out to use a real-named adult account. */
    @Test
    public void minorIsLoggedOut() {
        // The callback only counts logouts; login and switch-user results are ignored.
        EJYXApi.registerUserCallback(new UserCallback() {
            @Override
            public void onLoginResult(LoginResult result) {
            }

            @Override
            public void onLogout() {
                logouts++;
            }

            @Override
            public void onSwitchUser(LoginResult result) {
            }
        });
        // This id number is the one the test expects the server to treat as a minor's, answered
        // with 203.
        register("小明", "110101201501011234");
        String refused = "未成年人账号不能继续游戏，请使用实名成年账号";
        // With no activity to show it on, the refusal is only logged.
        ActivityManager.setCurActivity(null);
        // With no current activity, the wait scans ShadowLog for a message equal to refused
        // instead of a dialog.
        PlayTimerManager.getInstance().onClock();
        Await.until(() -> ShadowLog.getLogs().stream().anyMatch(log -> refused.equals(log.msg)));
        // Restoring the game as current activity lets the next tick show the same refusal as a
        // dialog.
        ActivityManager.setCurActivity(game);
        PlayTimerManager.getInstance().onClock();
        Dialog dialog = refusal(refused);
        // The 203 button uses ej_text_real_name_register, not the ej_text_real_name label of the
        // 201 dialog.
        assertEquals(WrapStringUtil.getString("ej_text_real_name_register"), text(dialog, "ej_dialog_positive_btn"));
        click(dialog, "ej_dialog_positive_btn");
        // Clicking the button must log out through the registered callback exactly once.
        Await.until(() -> logouts == 1);
    }
}
