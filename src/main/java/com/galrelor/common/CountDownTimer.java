/*
 * Counts down once per second on a java.util.Timer thread from a starting value, passes each
 * remaining count to the callback through Run.onUiAsync, and stops itself once the count passes
 * zero.
 */
package com.galrelor.common;

import com.galrelor.Handler.Run;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimer {

    public static final int SECOND = 1000;

    private Timer mTimer;
    private long mCountDown;
    private TimeCallback mCallback;
    private long mCurTime;

    public CountDownTimer(long countDown, TimeCallback callback) {
        mCountDown = countDown;
        mCallback = callback;
    }

    public void start() {
        // Restarting cancels any running timer first, so only one timer counts at a time.
        stop();
        mCurTime = mCountDown;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Example: countDown 3 gives onClock(2), onClock(1) and onClock(0) at one, two and
                // three seconds; the fourth tick reaches -1 and stops.
                final long curTime = --mCurTime;
                if (curTime < 0) {
                    stop();
                } else {
                    if (mCallback != null) {
                        Run.onUiAsync(() -> mCallback.onClock(curTime));
                    } else {
                        stop();
                    }
                }
            }
        }, SECOND, SECOND);
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    public interface TimeCallback {
        void onClock(long curTime);
    }
}
