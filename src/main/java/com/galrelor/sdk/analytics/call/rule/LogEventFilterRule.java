/*
 * Accepts every bundle, including null or empty ones, without logging.
 */
package com.galrelor.sdk.analytics.call.rule;

import android.os.Bundle;

public class LogEventFilterRule implements FilterRule {

    @Override
    public boolean filter(Bundle bundle) {
        return true;
    }

}
