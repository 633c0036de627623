/*
 * Accepts a tutorial-completion bundle only if it is non-empty, holds non-empty strings under
 * tutorial id and description, and has some value under success. Each failure is logged and
 * returns false.
 */
package com.galrelor.sdk.analytics.call.rule;

import android.os.Bundle;
import android.text.TextUtils;

import com.galrelor.log.Logger;
import com.galrelor.sdk.analytics.Param;

public class CompleteTutorialFilterRule implements FilterRule {

    @Override
    public boolean filter(Bundle bundle) {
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

                // get is used instead of getBoolean because getBoolean cannot tell a missing key
                // from false, so a stored false still passes.
                if (bundle.get(Param.SUCCESS) == null) {
                    Logger.e("Params error: [%s] cannot be null", Param.SUCCESS);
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
