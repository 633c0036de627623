/*
 * Tests call UserEventsLogger.logEvent and observe what was passed on by reading Robolectric's
 * captured log. delivered keeps only INFO entries under tag EJSDK whose message starts with "on",
 * in logged order. bundle builds Bundles from alternating key and value arguments, so each
 * parameter's type can be set exactly. clearLog empties the log before each test so that earlier
 * output does not count.
 */
package com.galrelor.sdk.analytics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** E13: logEvent passes each event through its filter and rule to FusionSdk, which logs it. */
@RunWith(RobolectricTestRunner.class)
public class UserEventsLoggerTest {

    @Before
    public void clearLog() {
        // Without this, entries from an earlier test in the same run could show up in delivered.
        ShadowLog.clear();
    }

    /**
     * Arguments alternate key then value; an odd count makes keyValues[i + 1] go out of bounds.
     * Boolean and Integer values use their typed putters and anything else is cast to String, so
     * another value type throws ClassCastException.
     */
    private static Bundle bundle(Object... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] instanceof Boolean) {
                bundle.putBoolean((String) keyValues[i], (Boolean) keyValues[i + 1]);
            } else if (keyValues[i + 1] instanceof Integer) {
                bundle.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
            } else {
                bundle.putString((String) keyValues[i], (String) keyValues[i + 1]);
            }
        }
        return bundle;
    }

    /** What reached FusionSdk as user events. */
    private static List<String> delivered() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EJSDK")) {
            // The INFO level and the "on" prefix separate delivered events from other log lines
            // under the same tag.
            if (item.type == android.util.Log.INFO && item.msg.startsWith("on")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    @Test
    public void eventsReachFusionSdk() {
        UserEventsLogger logger = UserEventsLogger.getInstance();
        logger.logEvent(Event.START_LEVEL, bundle(Param.LEVEL, "3"));
        logger.logEvent(Event.COMPLETE_TUTORIAL, bundle(Param.TUTORIAL_ID, "t1", Param.DESCRIPTION, "intro", Param.SUCCESS, true));
        // A name outside Event goes to onLogEvent, whose log line carries the Bundle's toString.
        logger.logEvent("boss_killed", bundle("boss", "dragon"));
        assertEquals(List.of("onStartLevel: 3", "onCompleteTutorial: t1, intro, true",
                "onLogEvent: boss_killed, Bundle[{boss=dragon}]"), delivered());
    }

    /** Reserved names and prefixes, empty names and missing or mistyped values are dropped. */
    @Test
    public void rulesDropBadEvents() {
        UserEventsLogger logger = UserEventsLogger.getInstance();
        // A reserved prefix, a reserved name and an empty name are each dropped even with no
        // parameters.
        logger.logEvent("firebase_x", null);
        logger.logEvent("first_open", null);
        logger.logEvent("", null);
        // LEVEL given as Integer 3 instead of a String counts as mistyped. The next three events
        // lack a required parameter; COMPLETE_TUTORIAL without SUCCESS is dropped although the
        // same event with all three passed above.
        logger.logEvent(Event.ACHIEVE_LEVEL, bundle(Param.LEVEL, 3));
        logger.logEvent(Event.START_TUTORIAL, bundle(Param.TUTORIAL_ID, "t1"));
        logger.logEvent(Event.UNLOCK_ACHIEVEMENT, new Bundle());
        logger.logEvent(Event.COMPLETE_TUTORIAL, bundle(Param.TUTORIAL_ID, "t1", Param.DESCRIPTION, "intro"));
        assertEquals(List.of(), delivered());

        // Prefixes are case-sensitive and a custom event needs no parameters.
        logger.logEvent("Firebase_x", null);
        // The null bundle is passed on and logged as "null".
        assertEquals(List.of("onLogEvent: Firebase_x, null"), delivered());
    }
}
