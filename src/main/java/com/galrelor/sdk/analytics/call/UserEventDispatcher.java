/*
 * Runs a filter's validate-then-forward step on the given bundle.
 */
package com.galrelor.sdk.analytics.call;

import android.os.Bundle;

public class UserEventDispatcher {

    public static void dispatch(CallFilter callFilter, Bundle bundle) {
        callFilter.filtration(bundle);
    }
}
