/*
 * Decides whether a bundle may pass, and true lets the filter forward it.
 */
package com.galrelor.sdk.analytics.call.rule;

import android.os.Bundle;

public interface FilterRule {
    boolean filter(Bundle bundle);
}
