/*
 * Forwards an achievement unlock to its UserEvent receiver, reading the achievement id and
 * description from the bundle once the rule given at construction accepts it.
 */
package com.galrelor.sdk.analytics.call;

import android.os.Bundle;

import com.galrelor.sdk.analytics.Param;
import com.galrelor.sdk.analytics.UserEvent;
import com.galrelor.sdk.analytics.call.rule.FilterRule;

public class UnlockAchievementCallFilter extends CallFilter {

    private UserEvent mEvent;

    public UnlockAchievementCallFilter(FilterRule rule, UserEvent event) {
        super(rule);
        this.mEvent = event;
    }

    @Override
    void onPass(Bundle bundle) {
        mEvent.onUnlockAchievement(bundle.getString(Param.ACHIEVEMENT_ID), bundle.getString(Param.DESCRIPTION));
    }
}
