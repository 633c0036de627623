/*
 * Forwards a tutorial-start event to its UserEvent receiver with the tutorial id and description
 * read from the bundle, and both reads run only after the rule accepts the bundle.
 */
package com.galrelor.sdk.analytics.call;

import android.os.Bundle;

import com.galrelor.sdk.analytics.Param;
import com.galrelor.sdk.analytics.UserEvent;
import com.galrelor.sdk.analytics.call.rule.FilterRule;

public class StartTutorialCallFilter extends CallFilter {

    private UserEvent mEvent;

    public StartTutorialCallFilter(FilterRule rule, UserEvent event) {
        super(rule);
        this.mEvent = event;
    }

    @Override
    void onPass(Bundle bundle) {
        String tutorialId = bundle.getString(Param.TUTORIAL_ID);
        String description = bundle.getString(Param.DESCRIPTION);
        mEvent.onStartTutorial(tutorialId, description);
    }
}
