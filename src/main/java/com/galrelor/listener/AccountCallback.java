/*
 * Delivers a login result, and a separate notice that the account was switched.
 */
package com.galrelor.listener;

import com.galrelor.model.result.LoginResult;

public interface AccountCallback {
    void onLoginResult(LoginResult result);
    void onSwitchAccount();
}
