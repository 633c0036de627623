/*
 * Base for the event filters: filtration asks the FilterRule first and calls the subclass's onPass
 * with the same bundle only when the rule returns true.
 */
package com.galrelor.sdk.analytics.call;

import android.os.Bundle;

import com.galrelor.sdk.analytics.call.rule.FilterRule;

public abstract class CallFilter {
    private FilterRule mRule;

    public CallFilter(FilterRule rule) {
        this.mRule = rule;
    }

    public void filtration(Bundle bundle) {
        if (mRule.filter(bundle)) {
            onPass(bundle);
        }
    }

    abstract void onPass(Bundle bundle);
}
