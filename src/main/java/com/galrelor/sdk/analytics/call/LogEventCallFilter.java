/*
 * Handles custom event names. Before the rule runs, it rejects names that are empty, that start
 * with a reserved prefix or that match a reserved name exactly, then forwards the bundle untouched
 * to onLogEvent.
 */
package com.galrelor.sdk.analytics.call;

import android.os.Bundle;
import android.text.TextUtils;

import com.galrelor.log.Logger;
import com.galrelor.sdk.analytics.Event;
import com.galrelor.sdk.analytics.UserEvent;
import com.galrelor.sdk.analytics.call.rule.FilterRule;

public class LogEventCallFilter extends CallFilter {

    private UserEvent mEvent;
    private String eventName;

    public LogEventCallFilter(FilterRule rule, UserEvent event, String eventName) {
        super(rule);
        this.mEvent = event;
        this.eventName = eventName;
    }

    /**
     * The checks run in order (empty, prefix, exact match), and each one logs and returns early on
     * failure. For example, "firebase_open" fails on its prefix, "screen_view" fails on the list,
     * and "level_up" reaches the rule.
     */
    @Override
    public void filtration(Bundle bundle) {
        if (TextUtils.isEmpty(eventName)) {
            Logger.e("The [eventName] of [logEvent] cannot be null/empty");
            return;
        }

        for (String keepPrefix : Event.KEEP_PREFIXES) {
            if (eventName.startsWith(keepPrefix)) {
                Logger.e("The prefix of [eventName] cannot be [%s]", keepPrefix);
                return;
            }
        }

        for (String keepField : Event.KEEP_FIELDS) {
            if (keepField.equals(eventName)) {
                Logger.e("The [eventName] cannot be [%s]", keepField);
                return;
            }
        }

        super.filtration(bundle);
    }

    @Override
    void onPass(Bundle bundle) {
        mEvent.onLogEvent(eventName, bundle);
    }
}
