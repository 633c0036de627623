/*
 * Two notices without arguments: one for going to the foreground, one for going to the background.
 */
package com.galrelor.listener;

public interface AppStatusListener {
    void onForeground();
    void onBackground();
}
