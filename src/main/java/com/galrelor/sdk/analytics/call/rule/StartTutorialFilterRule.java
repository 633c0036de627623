/*
 * Accepts a tutorial-start bundle only if it is non-empty and holds non-empty strings under
 * tutorial id and description. The keys are checked in that order, so only the first missing key
 * is logged.
 */
package com.galrelor.sdk.analytics.call.rule;

import android.os.Bundle;
import android.text.TextUtils;

import com.galrelor.log.Logger;
import com.galrelor.sdk.analytics.Param;

public class StartTutorialFilterRule implements FilterRule {

    @Override
    public boolean filter(Bundle bundle) {

        // Exceptions while reading the bundle are logged and turned into false instead of being
        // passed on.
        try {
            if (bundle != null && bundle.size() > 0) {
                if (TextUtils.isEmpty(bundle.getString(Param.TUTORIAL_ID))) {
                    Logger.e("Params error: [%s] cannot be null/empty", Param.TUTORIAL_ID);
                    return false;
                }

                if (TextUtils.isEmpty(bundle.getString(Param.DESCRIPTION))) {
                    Logger.e("Params error: [%s] cannot be null/empty", Param.DESCRIPTION);
                    return false;
                }

                return true;
            } else {
                Logger.e("The parameter of [logEvent] cannot be null/empty");
                return false;
            }
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }

    }

}
