/*
 * Accepts a bundle only if it holds a non-empty string under level; null or empty bundles and any
 * exception all give false.
 */
package com.galrelor.sdk.analytics.call.rule;

import android.os.Bundle;
import android.text.TextUtils;

import com.galrelor.log.Logger;
import com.galrelor.sdk.analytics.Param;

public class LevelFilterRule implements FilterRule {

    @Override
    public boolean filter(Bundle bundle) {
        try {
            if (bundle != null && bundle.size() > 0) {
                // getString returns null for a value that is not a String, so a level stored with
                // putInt, for example 3, is rejected here.
                if (TextUtils.isEmpty(bundle.getString(Param.LEVEL))) {
                    Logger.e("Params error: [%s] cannot be null/empty", Param.LEVEL);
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
