/*
 * Forwards a level-start event to its UserEvent receiver, passing the level string read from the
 * bundle after the rule accepts it.
 */
package com.galrelor.sdk.analytics.call;

import android.os.Bundle;

import com.galrelor.sdk.analytics.Param;
import com.galrelor.sdk.analytics.UserEvent;
import com.galrelor.sdk.analytics.call.rule.FilterRule;

public class StartLevelCallFilter extends CallFilter {

    private UserEvent mEvent;

    public StartLevelCallFilter(FilterRule rule, UserEvent event) {
        super(rule);
        this.mEvent = event;
    }

    @Override
    void onPass(Bundle bundle) {
        mEvent.onStartLevel(bundle.getString(Param.LEVEL));
    }
}
