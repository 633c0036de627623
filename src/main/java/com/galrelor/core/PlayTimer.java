/*
 * Counts play time per user in seconds on a java.util.Timer thread. Each tick loads the current
 * uid's record as JSON from a preference file, resets it when its stored date is not today, and
 * then either increments it or fires the ClockListener and resets it. The record is written back
 * with a synchronous commit at the end of every tick.
 */
package com.galrelor.core;

import android.content.SharedPreferences;

import com.galrelor.common.App;
import com.galrelor.config.AppConfig;
import com.galrelor.log.Logger;
import com.galrelor.model.UserPlayTime;
import com.galrelor.utils.PreferenceUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PlayTimer {
    /**
     * 日期格式化
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private Timer mTimer;
    private boolean isRunning;

    private ClockListener mListener;

    /**
     * 开始计算时长（每秒累计一次）
     */
    public void start() {
        // A second start while running is ignored, so only one timer task ever ticks.
        if (isRunning) {
            return;
        }
        if (mTimer != null) {
            stop();
        }
        // 计时器
        mTimer = new Timer();
        // First tick runs immediately, then every 1000 ms.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SharedPreferences playTimer = PreferenceUtil.getDefaultPreferences(App.getContext(), AppConfig.Constance.PLAY_TIMER_FILENAME);
                // 当前日期
                SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINESE);
                String currentDate = format.format(new Date());
                // 当前登录用户数据
                Gson gson = new Gson();
                // A missing uid yields the empty default, and Gson parses an empty string to null,
                // so a fresh record is created below.
                String userJson = playTimer.getString(AppConfig.getUid(), "");
                UserPlayTime user = gson.fromJson(userJson, UserPlayTime.class);
                if (user == null) {
                    user = new UserPlayTime();
                    user.setDate(currentDate);
                    user.setTime(0);
                }
                // 日期一致表示同一天，继续累计时长；日期不一致表示不同天，重置时长
                if (!user.getDate().equals(currentDate)) {
                    // Dates are formatted in the device's default time zone, so the count restarts
                    // at local midnight.
                    user.setDate(currentDate);
                    user.setTime(0);
                }
                // 每10分钟回调通知并重置时长，否则累计时长
                if (user.getTime() >= AppConfig.Constance.PLAY_TIMER_UPLOAD_INTERVAL) {
                    // The listener fires one tick after the count reaches the interval. For
                    // example, with an interval of 3 the ticks store 1, 2 and 3, and the fourth
                    // tick fires and stores 0. That means a clock every interval+1 seconds.
                    if (mListener != null) {
                        mListener.onClock();
                    }
                    user.setTime(0);
                } else {
                    user.setTime(user.getTime() + 1);
                }
                Logger.d("uid: %s, current date: %s, current time: %s",
                        AppConfig.getUid(), currentDate, user.getTime());
                // 缓存
                playTimer.edit().putString(AppConfig.getUid(), gson.toJson(user)).commit();
            }
        }, 0, 1000L);
        isRunning = true;
    }

    /**
     * Requires a prior start, because it dereferences mTimer. cancel stops further ticks, and
     * purge drops the cancelled task from the queue.
     */
    public void stop() {
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public interface ClockListener {
        void onClock();
    }

    public void setClockListener(ClockListener listener) {
        mListener = listener;
    }

}
