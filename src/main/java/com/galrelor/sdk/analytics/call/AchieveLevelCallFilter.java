/*
 * Forwards an achieved-level event to its UserEvent receiver, reading the level string from the
 * bundle once the rule given at construction accepts it.
 */
package com.galrelor.sdk.analytics.call;

import android.os.Bundle;

import com.galrelor.sdk.analytics.Param;
import com.galrelor.sdk.analytics.UserEvent;
import com.galrelor.sdk.analytics.call.rule.FilterRule;

public class AchieveLevelCallFilter extends CallFilter {

    private UserEvent mEvent;

    public AchieveLevelCallFilter(FilterRule rule, UserEvent event) {
        super(rule);
        this.mEvent = event;
    }

    @Override
    void onPass(Bundle bundle) {
        mEvent.onAchieveLevel(bundle.getString(Param.LEVEL));
    }
}
