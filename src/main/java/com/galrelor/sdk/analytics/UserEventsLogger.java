/*
 * Routes a named game event and its Bundle to the FusionSdk singleton. logEvent picks a CallFilter
 * by name and pairs it with a FilterRule that validates the bundle. It passes both to
 * UserEventDispatcher, which calls the matching UserEvent method only if validation passes. Five
 * names get filters that read typed values from the bundle, and any other name goes to
 * LogEventCallFilter, which forwards the bundle as is. New filter and rule objects are built on
 * each call, so the debug flag is the only state kept here.
 */
package com.galrelor.sdk.analytics;

import android.os.Bundle;

import com.galrelor.log.Logger;
import com.galrelor.sdk.FusionSdk;
import com.galrelor.sdk.analytics.call.AchieveLevelCallFilter;
import com.galrelor.sdk.analytics.call.CompleteTutorialCallFilter;
import com.galrelor.sdk.analytics.call.LogEventCallFilter;
import com.galrelor.sdk.analytics.call.StartLevelCallFilter;
import com.galrelor.sdk.analytics.call.StartTutorialCallFilter;
import com.galrelor.sdk.analytics.call.UnlockAchievementCallFilter;
import com.galrelor.sdk.analytics.call.UserEventDispatcher;
import com.galrelor.sdk.analytics.call.rule.CompleteTutorialFilterRule;
import com.galrelor.sdk.analytics.call.rule.LevelFilterRule;
import com.galrelor.sdk.analytics.call.rule.LogEventFilterRule;
import com.galrelor.sdk.analytics.call.rule.StartTutorialFilterRule;
import com.galrelor.sdk.analytics.call.rule.UnlockAchievementFilterRule;

/**
 * <p> Tool for recording common game events. </p>
 *
 */
public class UserEventsLogger {
    /**
     * The nested holder puts off creating the instance until getInstance first loads it, and class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static final UserEventsLogger INSTANCE = new UserEventsLogger();
    }

    public static UserEventsLogger getInstance() {
        return UserEventsLogger.Holder.INSTANCE;
    }

    private UserEventsLogger() {
    }

    /**
     * False by default, so nothing is logged here until setDebug(true) is called.
     */
    private boolean isDebug;

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * <p> User logs event. </p>
     * @param eventName The event name specifies the key for that logged event.
     * @param params Parameter describing the event.
     */
    public void logEvent(String eventName, Bundle params) {
        // The line is built and logged before any validation, so in debug mode rejected events
        // still appear, and a null params prints as null.
        String log = String.format("[%s]: %s", eventName, params);
        if (isDebug) Logger.i(log);

        // A null eventName throws NullPointerException here, since a switch on a String calls its
        // hashCode, so it never reaches the empty check in LogEventCallFilter.
        switch (eventName) {
            case Event.START_TUTORIAL: {
                // Tutorial started
                UserEventDispatcher.dispatch(new StartTutorialCallFilter(new StartTutorialFilterRule(), FusionSdk.getInstance()), params);
                break;
            }
            case Event.START_LEVEL: {
                // Level started
                UserEventDispatcher.dispatch(new StartLevelCallFilter(new LevelFilterRule(), FusionSdk.getInstance()), params);
                break;
            }
            case Event.COMPLETE_TUTORIAL: {
                // Completed tutorial
                UserEventDispatcher.dispatch(new CompleteTutorialCallFilter(new CompleteTutorialFilterRule(), FusionSdk.getInstance()), params);
                break;
            }
            case Event.UNLOCK_ACHIEVEMENT: {
                // Unlock achievement
                UserEventDispatcher.dispatch(new UnlockAchievementCallFilter(new UnlockAchievementFilterRule(), FusionSdk.getInstance()), params);
                break;
            }
            case Event.ACHIEVE_LEVEL: {
                // Level achieved
                UserEventDispatcher.dispatch(new AchieveLevelCallFilter(new LevelFilterRule(), FusionSdk.getInstance()), params);
                break;
            }
            default: {
                // other events
                UserEventDispatcher.dispatch(new LogEventCallFilter(new LogEventFilterRule(), FusionSdk.getInstance(), eventName), params);
                break;
            }
        }
    }


}
