/*
 * Turns a tutorial-completion bundle into an onCompleteTutorial call on its UserEvent receiver
 * after the rule accepts it.
 */
package com.galrelor.sdk.analytics.call;

import android.os.Bundle;

import com.galrelor.sdk.analytics.Param;
import com.galrelor.sdk.analytics.UserEvent;
import com.galrelor.sdk.analytics.call.rule.FilterRule;

public class CompleteTutorialCallFilter extends CallFilter {

    private UserEvent mEvent;

    public CompleteTutorialCallFilter(FilterRule rule, UserEvent event) {
        super(rule);
        this.mEvent = event;
    }

    @Override
    void onPass(Bundle bundle) {
        String tutorialId = bundle.getString(Param.TUTORIAL_ID);
        String description = bundle.getString(Param.DESCRIPTION);
        // getBoolean gives false when the key is absent or its value is not a Boolean, so the
        // rule, not this line, decides whether success must be set.
        boolean success = bundle.getBoolean(Param.SUCCESS);
        mEvent.onCompleteTutorial(tutorialId, description, success);
    }
}
