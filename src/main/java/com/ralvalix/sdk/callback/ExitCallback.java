/*
 * A single callback carrying the exit choice as a boolean.
 */
package com.ralvalix.sdk.callback;

public interface ExitCallback {
    void onExit(boolean exit);
}
