/*
 * Manages a single PlayTimer for the logged-in player. It uploads login time to the server each
 * time the timer's clock fires. Registered as an app status listener, it pauses the timer in the
 * background and resumes it in the foreground. When an upload is rejected, it stops the timer and
 * shows a non-cancellable dialog whose buttons depend on the response code. Real-name
 * certification results feed back through enable.
 */
package com.galrelor.core;

import android.app.Activity;
import android.content.Context;

import com.galrelor.common.App;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.AppStatusListener;
import com.galrelor.listener.CertificationCallback;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.log.Logger;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.FusionSdk;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonDialog;

public class PlayTimerManager implements PlayTimer.ClockListener, AppStatusListener {
    /**
     * Null until start is called, and set back to null by stop. A background pause keeps this
     * object, so the timer can resume later.
     */
    private PlayTimer mPlayTimer;

    @Override
    public void onClock() {
        // Runs on the PlayTimer's Timer thread each time the clock fires.
        CommonApiRequest.getDefault().uploadLoginTime(App.getContext(), new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                if (result.isResult()) {
                    Logger.d(result.getMsg());
                } else {
                    Logger.d(result.getMsg());
                    // The timer is stopped before the dialog so that no further uploads happen
                    // while the player decides.
                    stop();

                    Activity activity = App.getCurActivity();
                    // Without a current activity no dialog can be shown. A timer paused in the
                    // background stays set and uploads again once the app is back.
                    if (activity == null) {
                        return;
                    }
                    CommonDialog.Builder builder = new CommonDialog.Builder(activity)
                            .setMessage(result.getMsg())
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false);
                    // Codes 201 and 203 offer an exit button alongside their action. Code 202
                    // offers only a re-login, and any other code offers only exit.
                    switch (result.getCode()) {
                        case 201:
                            builder.setPositiveButton(WrapStringUtil.getString("ej_text_real_name"), v -> certification(activity))
                                    .setNegativeButton(WrapStringUtil.getString("ej_text_exit"), v -> System.exit(0))
                                    .build();
                            break;
                        case 202:
                            // The login result is forwarded to Notifier in all three outcomes:
                            // success, failure and cancel.
                            builder.setPositiveButton(WrapStringUtil.getString("ej_text_restart_login"), v ->
                                    FusionSdk.getInstance().login(activity, new SdkLoginCallback() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            Notifier.getInstance().loginSuccess(object);
                                        }

                                        @Override
                                        public void onFailure(String failedMsg) {
                                            Notifier.getInstance().loginFailure(failedMsg);
                                        }

                                        @Override
                                        public void onCancel() {
                                            Notifier.getInstance().loginCancel();
                                        }
                                    })
                            ).build();
                            break;
                        case 203:
                            // Logging out through Notifier posts the logout-user request for this
                            // activity.
                            builder.setPositiveButton(WrapStringUtil.getString("ej_text_real_name_register"), v ->
                                    Notifier.getInstance().logout(activity)
                            ).setNegativeButton(WrapStringUtil.getString("ej_text_exit"), v -> System.exit(0)).build();
                            break;
                        default:
                            builder.setPositiveButton(WrapStringUtil.getString("ej_exit_dialog_positive"), v -> System.exit(0)).build();
                            break;
                    }
                    builder.show();
                }
            }

            // Transport errors are only logged, and the timer keeps running.
            @Override
            public void onError(String message) {
                Logger.d(message);
            }
        });
    }

    /**
     * Starts certification through the fusion SDK. Success with an adult result restarts timing;
     * success with a non-adult result stops it.
     */
    private void certification(Context context) {
        FusionSdk.getInstance().certification(context, true, new CertificationCallback() {
            @Override
            public void onSucceeded(boolean isAdult) {
                // 进行时长统计
                getInstance().enable(isAdult);
            }

            @Override
            public void onFailed(String errorMsg) {
                // Failure and cancellation both show the same dialog. Its retry button calls
                // certification again, so the dialog repeats until certification succeeds or the
                // player exits.
                certificationFailed();
            }

            @Override
            public void onCanceled() {
                certificationFailed();
            }

            private void certificationFailed() {
                // 提示实名认证失败，继续实名认证或退出游戏
                new CommonDialog.Builder(context)
                        .setMessage(WrapStringUtil.getString("ej_msg_exit_no_certification")).setPositiveButton(
                                WrapStringUtil.getString("ej_text_go_certification"),
                                v -> certification(context))
                        .setNegativeButton(WrapStringUtil.getString("ej_text_exit"), v -> System.exit(0))
                        .setCancelable(false)
                        .build()
                        .show();
            }
        });
    }

    @Override
    public void onForeground() {
        // Resumes a timer that a background pause stopped. It does nothing after stop() has
        // cleared mPlayTimer.
        if (mPlayTimer != null && !mPlayTimer.isRunning()) {
            mPlayTimer.start();
        }
    }

    @Override
    public void onBackground() {
        // Pauses without clearing mPlayTimer, unlike stop(), so onForeground can resume the same
        // timer.
        if (mPlayTimer != null && mPlayTimer.isRunning()) {
            mPlayTimer.stop();
        }
    }

    public static PlayTimerManager getInstance() {
        return Holder.INSTANCE;
    }

    private PlayTimerManager() {
    }

    /**
     * Creates the timer once and makes this manager its clock listener. It then starts the timer,
     * which is ignored if it is already running.
     */
    public void start() {
        if (mPlayTimer == null) {
            mPlayTimer = new PlayTimer();
            mPlayTimer.setClockListener(this);
        }
        // Registration is what lets foreground and background events pause and resume the timer.
        mPlayTimer.start();
        // start by activity lifecycle
        App.registerAppStatusListener(this);
    }

    /**
     * Only a running timer is cleared. A timer already paused in the background keeps its
     * reference and will resume on the next foreground.
     */
    public void stop() {
        if (mPlayTimer != null && mPlayTimer.isRunning()) {
            // stop
            mPlayTimer.stop();
            mPlayTimer = null;
        }
    }

    /**
     * Turns timing on or off; certification passes its adult result here.
     */
    public void enable(boolean canPlay) {
        if (canPlay) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Lazy holder: the instance is created once, on the first getInstance call.
     */
    private static class Holder {
        private static final PlayTimerManager INSTANCE = new PlayTimerManager();
    }

}
