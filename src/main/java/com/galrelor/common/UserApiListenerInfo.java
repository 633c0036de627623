/*
 * Hears a logout through onLogout, with an untyped object argument.
 */
package com.galrelor.common;

public interface UserApiListenerInfo {
    void onLogout(Object obj);
}
